/*
 * The application. It keeps the open activities (in opening order, the last one in front), the
 * last location fix and the city (kept in MMKV), the app settings and the server's switches, and
 * the ids of pushed messages already handled. After sign-in (initUserData with a stored userId) it
 * connects the push socket to ApiEndpoints' socket address with NettyPipelineInitializer and
 * PushMessageHandler; the sign-out paths disconnect it. startLocation feeds the location client's
 * fixes through LocationUpdateListener to the location listeners.
 */
package com.privevex.driver.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import cn.zmyf.netty.NettyClient
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.models.AppSetting
import com.privevex.driver.util.NotifyUtils
import com.tencent.mmkv.MMKV
import io.reactivex.plugins.RxJavaPlugins

class MApplication : Application() {
    val receivedMessageIds: MutableCollection<String> = HashSet()
    val locationListeners = LinkedHashSet<AMapLocationListener?>()
    var appSettings = ArrayList<AppSetting>()
    private var locationClient: AMapLocationClient? = null
    private val pushHandler = PushMessageHandler(this)

    override fun onCreate() {
        super.onCreate()
        appContext = this
        MMKV.initialize(this)
        RxJavaPlugins.setErrorHandler(ErrorIgnoringConsumer)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /** With a driver signed in, connects the push socket. */
    fun initUserData() {
        if (!MMKV.defaultMMKV().decodeString("userId").isNullOrEmpty()) {
            NettyClient.getInstance().setListener(NettyPipelineInitializer)
            NettyClient.getInstance().setListener(pushHandler)
            NettyClient.getInstance().connect(ApiEndpoints.socketServer, ApiEndpoints.socketPort)
        }
    }

    fun startLocation() {
        val client = locationClient ?: AMapLocationClient(this).also {
            it.setLocationListener(LocationUpdateListener(this))
            locationClient = it
        }
        client.startLocation()
    }

    fun addLocationListener(listener: AMapLocationListener) {
        locationListeners.add(listener)
    }

    fun removeLocationListener(listener: AMapLocationListener) {
        locationListeners.remove(listener)
    }

    /** Receipt for a pushed message (code "200"). */
    fun handleMessageId(messageId: String) = NotifyUtils().sendMsgReceipt(messageId)

    /** The server's code 0: answered with the heartbeat carrying the position (code "20"). */
    fun onConnectSuccess() = NotifyUtils().sendHeart()

    class AppState {
        var isDialogShowing = false
    }

    companion object {
        /** Whether a JsonResponseSubscriber dialog is open. */
        @JvmField
        val appState = AppState()
        lateinit var appContext: Context
        val activities: MutableList<Activity> = ArrayList()

        var latitude = 0.0
        var longitude = 0.0
        var speed = 0f
        var accuracy = 0.0
        var locationType = 0
        var city: String
            get() = MMKV.defaultMMKV().decodeString("city", "") ?: ""
            set(value) { MMKV.defaultMMKV().encode("city", value) }
        var cityCode: String
            get() = MMKV.defaultMMKV().decodeString("cityCode", "") ?: ""
            set(value) { MMKV.defaultMMKV().encode("cityCode", value) }
        var adCode: String
            get() = MMKV.defaultMMKV().decodeString("adCode", "") ?: ""
            set(value) { MMKV.defaultMMKV().encode("adCode", value) }

        /** The server's switches (api/querySet): face check on entry, sign-in check. */
        var authOpen = false
        var signOpen = false
    }
}
