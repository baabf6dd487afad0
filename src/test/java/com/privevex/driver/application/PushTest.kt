/*
 * The push socket against the stand-in server: after sign-in the app connects and answers each
 * pushed message with a receipt; a new order opens its dialog once and is grabbed, an
 * auto-dispatched order opens and a dispatched one (code 21) then shows on its page, a forced
 * logout leads to sign-in, and the position reaches the app and the server.
 */
package com.privevex.driver.application

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.zmyf.netty.NettyClient
import com.amap.api.location.AMapLocationListener
import com.privevex.driver.S3Env
import com.privevex.driver.S3Env.click
import com.privevex.driver.S3Env.waitFor
import com.privevex.driver.models.PushOrder
import com.privevex.driver.ui.replace_car.RCOrderDetailActivity
import com.privevex.driver.ui.replace_car.dialog.NewRCOrderDialog
import com.privevex.driver.ui.user.LoginActivity
import com.privevex.driver.ui.user.MyPhoneActivity
import com.privevex.driver.ui.user.dialog.AuthSuccessDialog
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Read through a getter because S3Env.start puts a new server in place for each test.
     */
    private val server get() = S3Env.server
    private val app get() = RuntimeEnvironment.getApplication() as MApplication
    /**
     * The screen on top while pushes arrive; the forced-logout dialog is looked for in its
     * fragment manager.
     */
    private lateinit var act: MyPhoneActivity

    @Before
    fun setUp() {
        S3Env.start()
        // Gives any media the app opens a length of 400 ms and no preparation delay, so a sound
        // played under Robolectric can be prepared and can finish.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(400, 0) }
        act = Robolectric.setupActivity(MyPhoneActivity::class.java)
    }

    @After
    fun tearDown() {
        // The app's side of the socket is closed first, and only then is the server stopped.
        NettyClient.getInstance().disconnect()
        server.stop()
    }

    /**
     * Drains the application's queue of started screens. nextStartedActivity removes each intent
     * and gives null once the queue is empty, which ends the sequence, so a later call sees only
     * screens started after this one.
     */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    @Test
    fun newOrderShownOnceAndGrabbed() {
        // The same order is pushed twice with the same message id. Both receipts are awaited, so
        // the second push has been handled before the dialogs are counted.
        repeat(2) { server.push(122, PushOrder("6001"), "m122") }
        waitFor { server.receipts.count { it == "m122" } == 2 }
        val shown = started().filter { it.component?.className == NewRCOrderDialog::class.java.name }
        assertEquals(1, shown.size)
        val dialog = Robolectric.buildActivity(NewRCOrderDialog::class.java, shown[0]).setup().get()
        dialog.click(R.id.tv_grab)
        waitFor { dialog.isFinishing }
        // The grab is checked on the server's record: order 6001 now carries the signed-in driver
        // 1001.
        assertEquals("1001", server.order("6001")!!.get("driverId").asString)
        assertEquals(RCOrderDetailActivity::class.java.name, shadowOf(dialog).nextStartedActivity.component?.className)
    }

    @Test
    fun dispatchedOrderOpensAndNextIsShown() {
        // Order 5003 is put in state 4 on the server before its code 424 push.
        server.order("5003")!!.addProperty("state", 4)
        server.push(424, PushOrder("5003"))
        // Peeks rather than takes, so the intent stays queued for the next line.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val open = shadowOf(app).nextStartedActivity
        assertEquals(RCOrderDetailActivity::class.java.name, open.component?.className)
        assertEquals("5003", open.getStringExtra("orderId"))
        // the open page is given another order (code 21): it shows that one
        val page = Robolectric.buildActivity(RCOrderDetailActivity::class.java, open).setup().get()
        // The page must first show order 5003's name; only then is the next order pushed, so the
        // change seen below comes from the code 21 push.
        waitFor { page.findViewById<TextView>(R.id.tv_name)?.text.toString() == "赵先生" }
        // Order 6001 is made driver 1001's, in state 3, on the server before the code 21 push
        // names it.
        server.order("6001")!!.apply { addProperty("driverId", "1001"); addProperty("state", 3) }
        server.push(21, PushOrder("6001"), "m21")
        waitFor { page.findViewById<TextView>(R.id.tv_name).text.toString() == "周先生" }
    }

    @Test
    fun forcedLogoutLeadsToSignIn() {
        server.push(-2, null, null)
        // Waits for two things: the dialog tagged cd has a view to tap, and the server counts no
        // connection. The tap below therefore comes after the logout has been handled.
        waitFor { act.supportFragmentManager.findFragmentByTag("cd")?.view != null && server.connected() == 0 }
        (act.supportFragmentManager.findFragmentByTag("cd") as AuthSuccessDialog).view!!.findViewById<View>(R.id.tv_right).performClick()
        // After the dialog's right button is tapped, the stored userId is empty or missing.
        assertTrue(MMKV.defaultMMKV().decodeString("userId").isNullOrEmpty())
        assertEquals(LoginActivity::class.java.name, shadowOf(act).nextStartedActivity.component?.className)
    }

    @Test
    fun positionReachesAppAndServer() {
        // Fine location is granted before startLocation, so the location client is started with
        // the permission held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        var told = 0.0
        // The listener keeps the latitude of the last location it was given, and the wait compares
        // it exactly with the fix.
        app.addLocationListener(AMapLocationListener { told = it.latitude })
        app.startLocation()
        S3Env.fix(31.23, 121.47)
        waitFor { told == 31.23 }
        assertEquals(31.23, MApplication.latitude, 0.0)
        // the server's heartbeat (code 0) is answered with the position (code 20)
        server.push(0, null, null)
        // Passes only once some heartbeat carries both coordinates of the fix, read as doubles.
        waitFor { server.heartbeats.any { it.get("lat").asDouble == 31.23 && it.get("lon").asDouble == 121.47 } }
    }
}
