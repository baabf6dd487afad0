/*
 * The reply envelope {code, msg, data} through JsonResponseSubscriber and the app's RespSubscriber:
 * code 0 gives the typed data, another code shows its msg, 700/3/701 open one LoginExpiredDialog at a
 * time, a body that is not JSON shows the parse error and an empty one the request error.
 */
package com.privevex.driver.api

import android.os.Looper
import cn.kt.baselib.activity.BaseActivity
import com.privevex.driver.application.MApplication
import com.privevex.driver.models.User
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.dialog.LoginExpiredDialog
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ApiEnvelopeTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test gets a freshly built
     * host activity whose fragment manager holds no dialog from an earlier test.
     */
    private val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

    /**
     * Wraps a JSON string as a response body, so each subscriber's onNext can be fed a reply
     * directly, with no request made.
     */
    private fun reply(json: String) = ResponseBody.create(MediaType.parse("application/json"), json)

    /**
     * Ignores success: the tests that use it look only at what the envelope handling shows, either
     * a toast or a dialog.
     */
    private fun subscriber() = object : RespSubscriber<User>(host) {
        override fun onSuccess(resp: User?, msg: String?) {}
    }

    @Before
    fun noDialogOpen() {
        // The flag sits on MApplication's shared appState and so outlives a single test, which is
        // why each test starts with it cleared.
        MApplication.appState.isDialogShowing = false
    }

    @Test
    fun code0HandsTypedData() {
        var user: User? = null
        object : JsonResponseSubscriber<User>(host) {
            override fun onSuccess(data: User?, msg: String?) {
                user = data
            }
        }.onNext(reply("""{"code":0,"msg":"ok","data":{"driverId":"7","driverName":"王师傅"}}"""))
        // The reply names the field driverId, yet it is read back as User.id, so the typed data is
        // mapped from that JSON name.
        assertEquals("7", user!!.id)
        assertEquals("王师傅", user!!.driverName)
    }

    @Test
    fun otherCodeShowsMsg() {
        subscriber().onNext(reply("""{"code":5,"msg":"余额不足"}"""))
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun code701OpensOneLoginExpiredDialog() {
        subscriber().onNext(reply("""{"code":701,"msg":"账号已在别处登录"}"""))
        // A second 701 arrives before the looper has run; the count of one below shows that it
        // opens no second dialog.
        subscriber().onNext(reply("""{"code":701,"msg":"again"}"""))
        // Runs the work posted to the main looper, so queued fragment transactions are done before
        // the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialogs = host.supportFragmentManager.fragments.filterIsInstance<LoginExpiredDialog>()
        assertEquals(1, dialogs.size)
        assertEquals("账号已在别处登录", dialogs[0].arguments!!.getString("msg"))
    }

    @Test
    fun notJsonOrEmptyShowsItsError() {
        subscriber().onNext(reply("<html>busy</html>"))
        assertEquals(ErrorMessages.parseError, ShadowToast.getTextOfLatestToast())
        subscriber().onNext(reply(""))
        // The HTML body gives parseError and the empty one gives requestError, so the two failures
        // stay told apart.
        assertEquals(ErrorMessages.requestError, ShadowToast.getTextOfLatestToast())
    }
}
