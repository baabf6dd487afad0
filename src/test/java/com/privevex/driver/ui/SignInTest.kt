/*
 * The app's start and sign-in against the stand-in server: the launcher's routes, the agreement,
 * SMS and password sign-in, the face check on entry, the server setting, and the country code
 * picker that sign-in opens.
 */
package com.privevex.driver.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import cn.kt.baselib.activity.SelectPhotoDialog
import com.privevex.driver.S3Env
import com.privevex.driver.S3Env.click
import com.privevex.driver.S3Env.text
import com.privevex.driver.S3Env.type
import com.privevex.driver.S3Env.waitFor
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.application.MApplication
import com.privevex.driver.models.Config
import com.privevex.driver.ui.user.DebugSettingActivity
import com.privevex.driver.ui.user.FaceAuthActivity
import com.privevex.driver.ui.user.LoginActivity
import com.privevex.driver.ui.user.LoginCodeActivity
import com.privevex.driver.ui.user.LoginSMSActivity
import com.privevex.driver.ui.user.PactActivity
import com.privevex.driver.ui.user.SelectCountryCodeActivity
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * A getter, so each use reads MMKV.defaultMMKV() at the moment it is called.
     */
    private val kv get() = MMKV.defaultMMKV()
    private val server get() = S3Env.server

    @Before
    fun setUp() {
        // null leaves no driver signed in, so each test starts as a fresh install would.
        S3Env.start(null)
    }

    @After
    fun tearDown() {
        // RxJavaPlugins handlers are global. Left set by launch() or agreementAccepted, they would
        // make a later test's scheduled work wait on a TestScheduler that nothing advances.
        RxJavaPlugins.reset()
        server.stop()
    }

    /** The screen [act] went on to. */
    private fun next(act: Activity): String {
        // Waits with a peek, then takes the intent off, so the next call sees only later screens.
        waitFor { shadowOf(act).peekNextStartedActivity() != null }
        return shadowOf(act).nextStartedActivity.component!!.className
    }

    /** The screen the launcher went on to, its wait run on a clock of the test's own. */
    private fun launch(): Intent {
        val clock = TestScheduler()
        // Installed before the launcher is built, so any work it puts on the computation scheduler
        // runs only when this clock is advanced.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val act = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        waitFor {
            // Each turn moves the clock on 3 s. waitFor's real sleeps between turns let requests
            // come back, so a wait of any length is passed after enough turns.
            clock.advanceTimeBy(3, TimeUnit.SECONDS)
            shadowOf(act).peekNextStartedActivity() != null
        }
        return shadowOf(act).nextStartedActivity
    }

    /** A photo, 64 x 48, its grey rising from left to right ([rising]) or falling, saved as PNG. */
    private fun face(rising: Boolean): String {
        // For pixel index i the column is i % 64, and g = column * 255 / 63. That gives 0 at
        // column 0, 255 at column 63, and 8160 / 63 = 129 at column 32. Multiplying by 0x10101
        // copies g into red, green and blue, and `or` sets the alpha byte to fully opaque. For
        // falling, 255 - g is used.
        val pixels = IntArray(64 * 48) { (it % 64 * 255 / 63).let { g -> if (rising) g else 255 - g } * 0x10101 or (0xFF shl 24) }
        val file = File.createTempFile("face", ".png")
        file.outputStream().use { Bitmap.createBitmap(pixels, 64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    @Test
    fun launcherRoutes() {
        // authOpen is turned on in the server's querySet, so a signed-in launch goes to the face
        // check.
        server.db.getAsJsonObject("querySet").addProperty("authOpen", true)
        // Each call builds a new launcher over whatever MMKV holds at that point.
        fun route() = launch().component!!.className
        // With no PACT stored, the launcher goes to the agreement.
        assertEquals(PactActivity::class.java.name, route())
        kv.encode("PACT", true)
        // With the agreement taken but no driver signed in, it goes to SMS sign-in.
        assertEquals(LoginSMSActivity::class.java.name, route())
        S3Env.signIn("1001")
        assertEquals(FaceAuthActivity::class.java.name, route())
        // The app's own authOpen flag is awaited as well, once the route is known.
        waitFor { MApplication.authOpen }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun faceCheckedOnEntry() {
        // the driver's face as registration left it on the server, and the server's check on
        val own = face(true)
        server.driver("1001")!!.addProperty("faceRecognitionUrl",
            ApiEndpoints.uploadFile(RuntimeEnvironment.getApplication(), File(own)).blockingFirst())
        server.db.getAsJsonObject("querySet").addProperty("authOpen", true)
        S3Env.signIn("1001")
        kv.encode("PACT", true)
        val entry = launch()
        waitFor { MApplication.authOpen }
        val check = Robolectric.buildActivity(FaceAuthActivity::class.java, entry).setup().get()
        // Taps start and drops the first started screen. The screen started for a result is then
        // answered with [path], as if the photo screen had given it.
        fun take(path: String) {
            check.click(R.id.tv_start)
            shadowOf(check).nextStartedActivity // the photo screen, answered here
            val asked = shadowOf(check).nextStartedActivityForResult
            shadowOf(check).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra(SelectPhotoDialog.RESULT_PATH, path))
        }
        // The falling grey is the rising face mirrored, so the comparison fails: a toast, and no
        // next screen.
        take(face(false))
        waitFor { ShadowToast.getTextOfLatestToast() == "人脸比对未通过，请重试" }
        assertNull(shadowOf(check).peekNextStartedActivity())
        // The same file that was uploaded passes the check and leads to MainActivity.
        take(own)
        assertEquals(MainActivity::class.java.name, next(check))
    }

    @Test
    fun agreementAccepted() {
        // requests wait for the test's scheduler: the link is tapped before the settings have come
        val io = TestScheduler()
        // Requests queue on this scheduler until triggerActions, so the link is tapped while the
        // settings request has not yet run.
        RxJavaPlugins.setIoSchedulerHandler { io }
        val act = Robolectric.setupActivity(PactActivity::class.java)
        act.click(R.id.tv_protocol)
        // Runs the queued requests. waitFor then idles the looper until their replies have started
        // the web screen.
        io.triggerActions()
        waitFor { shadowOf(act).peekNextStartedActivity() != null }
        assertEquals(server.baseUrl + "h5/driverProtocol", shadowOf(act).nextStartedActivity.getStringExtra("url"))
        act.click(R.id.tv_agree)
        // Agreeing stores PACT as true before the next screen starts.
        assertTrue(kv.decodeBool("PACT", false))
        assertEquals(LoginSMSActivity::class.java.name, next(act))
    }

    @Test
    fun smsSignIn() {
        val act = Robolectric.setupActivity(LoginSMSActivity::class.java)
        act.click(R.id.tv_protocol_agree)
        act.click(R.id.tv_login)
        assertEquals(act.getString(R.string.error_phone_empty), ShadowToast.getTextOfLatestToast())
        // An empty phone number gives the toast, and the server records no sendSms call.
        assertFalse(server.calls.contains("smsRecord/sendSms"))
        act.type(R.id.et_phone, "13800000001")
        act.click(R.id.tv_login)
        waitFor { shadowOf(act).peekNextStartedActivity() != null }
        val step = shadowOf(act).nextStartedActivity
        assertEquals(LoginCodeActivity::class.java.name, step.component!!.className)
        val code = Robolectric.buildActivity(LoginCodeActivity::class.java, step).setup().get()
        // The code the server issued for that number is typed in.
        code.type(R.id.et_code, server.smsCode("13800000001")!!)
        code.click(R.id.tv_submit)
        assertEquals(FaceAuthActivity::class.java.name, next(code))
        assertEquals("1001", kv.decodeString("userId"))
        // Signing in stores the driver's id and nickname in MMKV.
        assertEquals("张师傅", kv.decodeString("userNick"))
    }

    @Test
    fun passwordSignIn() {
        val act = Robolectric.setupActivity(LoginActivity::class.java)
        act.click(R.id.tv_protocol_agree)
        act.type(R.id.et_phone, "13800000001")
        act.type(R.id.et_pwd, "12345")
        act.click(R.id.tv_login)
        assertEquals(act.getString(R.string.error_pwd_format), ShadowToast.getTextOfLatestToast())
        // A 5-character password gives the format error, and no driver/auth request reaches the
        // server; the 6-character one below goes through.
        assertFalse(server.calls.contains("driver/auth"))
        act.type(R.id.et_pwd, "123456")
        act.click(R.id.tv_login)
        assertEquals(FaceAuthActivity::class.java.name, next(act))
        assertEquals("1001", kv.decodeString("userId"))
    }

    @Test
    fun serverSettingSaved() {
        // Starts from no saved setting, so the screen's fields come from nothing earlier.
        kv.removeValueForKey("config")
        val act = Robolectric.setupActivity(DebugSettingActivity::class.java)
        act.type(R.id.et_content, server.baseUrl)
        // The three fields are the base URL, the socket host and the port, in the order the reset
        // check below reads them.
        act.type(R.id.et_content1, "127.0.0.1")
        act.type(R.id.et_content2, server.socketPort.toString())
        act.click(R.id.tv_save)
        assertEquals(server.baseUrl, ApiEndpoints.baseUrl)
        // ApiEndpoints gives the saved values as soon as Save is tapped.
        assertEquals(server.socketPort, ApiEndpoints.socketPort)
        // A new settings screen shows the saved base URL, so the setting is kept beyond the screen
        // that saved it.
        assertEquals(server.baseUrl, Robolectric.setupActivity(DebugSettingActivity::class.java).text(R.id.et_content))
        Robolectric.setupActivity(PactActivity::class.java)
        // The new screen's settings request reaches this server, so requests follow the saved
        // setting.
        waitFor { server.calls.contains("more/queryAppSet") }
        // 恢复默认: the fields show the setting's defaults again
        Robolectric.setupActivity(DebugSettingActivity::class.java).click(R.id.tv_reset_default)
        val reset = Robolectric.setupActivity(DebugSettingActivity::class.java)
        val defaults = Config()
        // After the reset, a new screen shows the values of a default Config.
        assertEquals(listOf(defaults.baseUrl, defaults.socketHost, defaults.port.toString()),
            listOf(reset.text(R.id.et_content), reset.text(R.id.et_content1), reset.text(R.id.et_content2)))
    }

    @Test
    fun countryCodePicked() {
        val login = Robolectric.setupActivity(LoginActivity::class.java)
        login.click(R.id.tv_prefix)
        val asked = shadowOf(login).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectCountryCodeActivity::class.java, asked.intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.rv_list)
        // Maps each adapter position to its laid-out row. Rows not laid out are null and skipped
        // by first, so the wanted row must be among those laid out.
        val row = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)?.itemView }
            .first { it != null && it.findViewById<android.widget.TextView>(R.id.tv_content)?.text?.toString() == "阿联酋 +971" }!!
        row.performClick()
        val result = shadowOf(picker).resultIntent
        assertEquals("971", result.getStringExtra("code"))
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, result)
        // The result carries the code without a plus sign, and the sign-in screen shows it with
        // one.
        assertEquals("+971", login.text(R.id.tv_prefix))
    }
}
