/*
 * Runs the splash screen. It shows a full-screen layout, waits three seconds, then routes to the
 * agreement, SMS login or face-auth screen based on values stored in MMKV. Meanwhile it fetches
 * app settings from the server and pushes the authOpen and signOpen flags into MApplication. The
 * isPause and shouldGoMain fields put off navigation when the delay ends while the activity is
 * paused, so that onResume finishes the routing instead.
 */
package com.privevex.driver.ui

import android.os.Bundle
import android.view.WindowManager
import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.utils.RxUtils
import cn.kt.baselib.utils.getBoolean
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.api.SoftViewSubscriber
import com.privevex.driver.application.MApplication
import com.privevex.driver.models.Resp
import com.privevex.driver.ui.user.FaceAuthActivity
import com.privevex.driver.ui.user.LoginSMSActivity
import com.privevex.driver.ui.user.PactActivity
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import io.reactivex.Flowable
import io.reactivex.subscribers.DisposableSubscriber
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody
import org.jetbrains.anko.startActivity

class LauncherActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When other activities already sit below this one in the task, it closes at once without
        // showing the splash or routing again.
        if (!isTaskRoot) {
            finish()
            return
        }
        setContentView(R.layout.activity_launcher)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Emits a single empty string after 3000 ms; only the timing matters, and the value is
        // ignored.
        RxUtils.applySchedulers(
            Flowable.just("")
                .delay(3000, TimeUnit.MILLISECONDS)
        )
            .subscribe(object : SoftViewSubscriber<String>(this) {
                override fun onNext(t: String?) {
                    super.onNext(t)
                    // While paused, navigation is put off: the flag makes onResume call goMain
                    // later.
                    if (isPause) {
                        shouldGoMain = true
                        return
                    }
                    goMain()
                }
            })

        getAppSetting()

        getData()

    }

    private var isPause: Boolean = false
    private var shouldGoMain: Boolean = false
    override fun onResume() {
        super.onResume()
        isPause = false
        // Finishes routing that the splash timer asked for while the activity was paused.
        if (shouldGoMain) {
            goMain()
        }
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    /**
     * Each branch starts exactly one screen and finishes this one. With PACT true, a null or empty
     * userId leads to SMS login and any other value to face auth. A missing PACT reads as false
     * and opens the agreement screen.
     */
    private fun goMain() {
        //协议是否同意
        if (MMKV.defaultMMKV().decodeBool("PACT", false)) {
            (application as MApplication).initUserData()

            if (MMKV.defaultMMKV().decodeString("userId").isNullOrEmpty()) {
                startActivity<LoginSMSActivity>()
                finish()
            } else {
                startActivity<FaceAuthActivity>()
                finish()
            }
        } else {
            startActivity<PactActivity>()
            finish()
        }
    }

    private var type: Int = 0

    private var url: String = ""

    private fun getData() {
    }

    private fun getAppSetting() {
        // This request runs apart from the splash timer, so the flags may be set before or after
        // navigation. Errors and completion are ignored, which leaves the MApplication flags
        // unchanged.
        RxUtils.applySchedulers(
            ApiEndpoints.getApiService().post("api/querySet")
        )
            .subscribe(object : DisposableSubscriber<ResponseBody>() {
                override fun onError(t: Throwable?) {}
                override fun onNext(t: ResponseBody?) {
                    val gson = Gson()
                    val token = object : TypeToken<Resp<JsonObject>>() {}.type
                    // Reads the body stream into a Resp whose data is a JsonObject.
                    val result: Resp<JsonObject> = gson.fromJson(t?.charStream(), token)
                    // Only code 0 updates the flags; any other code leaves them as they were.
                    if (result.code == 0) {
                        val data: JsonObject = result.data
                        MApplication.authOpen =
                            data.getBoolean(
                                "authOpen"
                            )
                        MApplication.signOpen =
                            data.getBoolean(
                                "signOpen"
                            )
                    }
                }

                override fun onComplete() {}
            })
    }
}
