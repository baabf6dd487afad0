/*
 * What the order, wallet, account and registration tests share: the stand-in server, with the app
 * pointed at it (MMKV "config") and driver 1001 signed in; a wait that runs the main looper until
 * the app has done what the test waits for; and short forms for tapping and typing on a screen.
 */
package com.privevex.driver

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.privevex.driver.models.Config
import com.tencent.mmkv.MMKV
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

object S3Env {
    lateinit var server: StandInServer

    fun start(): StandInServer {
        server = StandInServer().start()
        val kv = MMKV.defaultMMKV()
        kv.encode("config", Gson().toJson(Config().apply { baseUrl = server.baseUrl; port = server.socketPort }))
        kv.encode("userId", "1001")
        kv.encode("userPhone", "13800000001")
        kv.encode("userPhoneCode", "86")
        return server
    }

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
