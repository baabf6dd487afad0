/*
 * What the tests and the start share: the stand-in server, with the app pointed at it (MMKV "config")
 * and driver 1001 signed in as sign-in leaves it (the server's driver/detail stored by
 * LoginActivity.DriverInfoSubscriber, the push socket connected); a wait that runs the main looper
 * until the app has done what the test waits for; and short forms for tapping and typing on a screen.
 */
package com.privevex.driver

import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.kt.baselib.utils.applySchedulers
import cn.zmyf.netty.NettyClient
import com.google.gson.Gson
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.application.MApplication
import com.privevex.driver.models.Config
import com.privevex.driver.ui.user.LoginActivity
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

object S3Env {
    lateinit var server: StandInServer

    /** Starts the server, the app pointed at it, with [user] signed in (none: signed out). */
    fun start(user: String? = "1001"): StandInServer {
        server = StandInServer().start()
        MMKV.defaultMMKV().encode("config", Gson().toJson(Config().apply { baseUrl = server.baseUrl; port = server.socketPort }))
        // a new run: no screen or socket of an earlier test
        MApplication.activities.clear()
        NettyClient.getInstance().disconnect()
        user?.let { signIn(it) }
        return server
    }

    /**
     * Signs [user] in where sign-in ends: LoginActivity asks driver/detail, DriverInfoSubscriber stores
     * the driver, connects the push socket and starts the face check (left to the caller: the next
     * started screen is taken off). The server's list of calls starts empty after it.
     */
    fun signIn(user: String) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val act = login.get()
        ApiEndpoints.getApiService().post("driver/detail", ErrorReporter.toJsonBody(mapOf("id" to user))).applySchedulers()
            .subscribe(LoginActivity.DriverInfoSubscriber(true, act, act, act, user))
        waitFor { act.isFinishing && (act.application as MApplication).appSettings.isNotEmpty() && server.connected() == 1 }
        shadowOf(act).nextStartedActivity
        shadowOf(act).nextStartedActivityForResult
        login.pause().stop().destroy()
        server.calls.clear()
    }

    private var fixes = 0L

    /** A fix from the host at the given point, 2 s after the last (the location client's interval). */
    fun fix(latitude: Double, longitude: Double) = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; elapsedRealtimeNanos = ++fixes * 2_000_000_000L
        })

    /** Runs the main looper until [done] holds (requests run on their own threads meanwhile). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Gives a reply already on its way time to be handled. */
    fun settle() {
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Whether a view under [v] shows [text] (e.g. a list's footer). */
    fun shows(v: View, text: String): Boolean =
        (v is TextView && v.text.toString() == text) || (v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), text) })
}
