/*
 * Settings, account, profile (also with no licence date), vehicle type, invitations (a failed page
 * asked for again) and the order QR code against the stand-in server.
 */
package com.privevex.driver.ui.user

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import cn.kt.baselib.activity.WebViewActivity
import com.google.gson.JsonObject
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.privevex.driver.S3Env
import com.privevex.driver.S3Env.click
import com.privevex.driver.S3Env.text
import com.privevex.driver.S3Env.type
import com.privevex.driver.S3Env.waitFor
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.fragments.InviteRecordsFragment
import com.privevex.driver.ui.user.adapter.BatchTypeAdapter
import com.privevex.driver.ui.user.adapter.CarBrandAdapter
import com.privevex.driver.ui.user.dialog.AuthSuccessDialog
import com.privevex.driver.views.InfoItemView
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.Fail

/**
 * Each test runs under Robolectric against the server that S3Env.start brings up, and checks both
 * what the screens show and what the server's db JSON holds afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * This is a getter, not a stored value. Each access reads the first entry of the db's drivers
     * array again, so it sees writes the screens made through the server. Removing a property
     * through it changes the record the server hands out.
     */
    private val driver: JsonObject get() = S3Env.server.db.getAsJsonArray("drivers")[0].asJsonObject

    @Before
    fun setUp() {
        S3Env.start()
    }

    @After
    fun tearDown() {
        // Stops the server after each test, and setUp starts S3Env again before the next one.
        S3Env.server.stop()
    }

    @Test
    fun settingsPageOpened() {
        val act = Robolectric.setupActivity(SetttingActivity::class.java)
        // The platform phone arrives from the server after the screen opens, hence the wait. The
        // version text is read directly, without waiting.
        waitFor { act.text(R.id.tv_platform_phone) == "4008001234" }
        assertEquals("V1.0.0", act.text(R.id.tv_version1))
        act.click(R.id.tv_about_us)
        // Robolectric does not launch the page. nextStartedActivity hands back the intent the tap
        // recorded, and WebViewActivity reads its url extra from that intent.
        val page = shadowOf(act).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(ApiEndpoints.baseUrl + "h5/aboutUs", page.getStringExtra("url"))
    }

    @Test
    fun feedbackSentAndEmptyRefused() {
        val act = Robolectric.setupActivity(FeedBackActivity::class.java)
        // Sending with nothing typed is refused at once. The toast is read without waiting, and no
        // feedback is stored yet.
        act.click(R.id.tv_right)
        assertEquals("我们的进步离不开您的每一个建议，期待你的心声！", ShadowToast.getTextOfLatestToast())
        act.type(R.id.et_content, "接单提示音可以再大一些")
        act.click(R.id.tv_right)
        // The screen finishing marks the send as done. Only then is the first feedbacks entry
        // compared with the typed text.
        waitFor { act.isFinishing }
        assertEquals("接单提示音可以再大一些", S3Env.server.db.getAsJsonArray("feedbacks")[0].asJsonObject.get("content").asString)
    }

    @Test
    fun phoneChangedWithCode() {
        val act = Robolectric.setupActivity(ChangePhoneActivity::class.java)
        act.type(R.id.et_phone, "13700000002")
        act.click(R.id.tv_send)
        // The code goes to the new number. The test reads it from the server and types it back.
        waitFor { S3Env.server.smsCode("13700000002") != null }
        act.type(R.id.et_code, S3Env.server.smsCode("13700000002")!!)
        act.click(R.id.tv_next)
        waitFor { shadowOf(act).peekNextStartedActivity() != null }
        // The change ends on LoginActivity, and the driver record now holds the new number.
        assertEquals(LoginActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        assertEquals("13700000002", driver.get("phone").asString)
    }

    @Test
    fun profileSaved() {
        val act = Robolectric.setupActivity(DriveInfoActivity::class.java)
        val contact = act.findViewById<InfoItemView>(R.id.tv_contact)
        // Waits until the form has been filled from the server, so that load does not overwrite
        // the edit below.
        waitFor { contact.content == "张太太" }
        contact.view.text = "李四"
        act.click(R.id.tv_next)
        waitFor { ShadowToast.getTextOfLatestToast() == "更新成功" }
        // The contact row is saved as emergencyContact on the server.
        assertEquals("李四", driver.get("emergencyContact").asString)
    }

    @Test
    fun profileWithNoLicenceDateShown() {
        // Removes licenseDate before the screen loads. The test passes only if the form still
        // fills in, that is, if the contact row reaches its value.
        driver.remove("licenseDate")
        val act = Robolectric.setupActivity(DriveInfoActivity::class.java)
        waitFor { act.findViewById<InfoItemView>(R.id.tv_contact).content == "张太太" }
    }

    @Test
    fun vehicleModelPickedAndReturned() {
        // The screen is built from an intent so the moduleId extra is present in onCreate.
        val act = Robolectric.buildActivity(VehicleTypeActivity::class.java, Intent().putExtra("moduleId", "4")).setup().get()
        val brands = act.findViewById<RecyclerView>(R.id.rv_brand).adapter as CarBrandAdapter
        // Brands come from the server, so clicks start only once at least one is listed.
        waitFor { brands.itemCount > 0 }
        // Calls the listeners directly with a null view, which OnItemClickListener allows: brand
        // row 0, then row 1 of the type list.
        brands.onItemClickListener!!.onItemClick(null, 0)
        (act.findViewById<RecyclerView>(R.id.rv_type).adapter as BatchTypeAdapter).onItemClickListener!!.onItemClick(null, 1)
        // Picking a type ends the screen at once with RESULT_OK, and the chosen name and id2 are
        // in the result intent.
        assertTrue(act.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        assertEquals("奥迪 A6L", shadowOf(act).resultIntent.getStringExtra("name"))
        assertEquals("M12", shadowOf(act).resultIntent.getStringExtra("id2"))
    }

    @Test
    fun invitationsListed() {
        val act = Robolectric.setupActivity(InviteRecordsActivity::class.java)
        waitFor { act.text(R.id.text_invite_count) == "2" }
        assertEquals("20.0", act.text(R.id.text_invite_money))
        val list = act.supportFragmentManager.fragments.filterIsInstance<InviteRecordsFragment>().first()
        // The header figures and the list load separately, so the list's 2 rows get their own
        // wait.
        waitFor { list.refreshLayout.recyclerView.adapter!!.itemCount == 2 }
        // 25 in all: a failed second page is asked for again by the next load
        val invites = S3Env.server.db.getAsJsonArray("invites")
        // Adds 23 copies of the first invite with ids I3 to I25. With the 2 already there, the
        // server holds 25.
        for (i in 3..25) invites.add(invites[0].asJsonObject.deepCopy().apply { addProperty("id", "I$i") })
        list.pullDownRefresh()
        // After the refresh, the first page shows 20 of the 25.
        waitFor { list.refreshLayout.recyclerView.adapter!!.itemCount == 20 }
        // From here that endpoint throws, so the next page load fails and its message is toasted.
        S3Env.server.overrides["more/driver/shareDirect"] = { throw Fail(1, "服务繁忙") }
        list.loadMore()
        waitFor { ShadowToast.getTextOfLatestToast() == "服务繁忙" }
        S3Env.server.overrides.clear()
        // With the override cleared, one more load must reach 25. That happens only if the failed
        // second page, holding the last 5, is asked for again. Asking for a third page instead
        // would leave the count at 20.
        list.loadMore()
        waitFor { list.refreshLayout.recyclerView.adapter!!.itemCount == 25 }
    }

    @Test
    fun orderQrMadeFromShareUrlAndDriverId() {
        val act = Robolectric.setupActivity(OrderForQrActivity::class.java)
        // The QR is drawn during setup. Its bitmap is taken from the ImageView's drawable, which
        // must be a BitmapDrawable or the cast throws.
        val bitmap = (act.findViewById<ImageView>(R.id.iv_qrcode).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        // Copies the pixels row by row with a stride equal to the width, the layout
        // RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // ZXing reads the image back. PURE_BARCODE says the image holds only the code, and
        // TRY_HARDER spends more effort. A failed decode throws and fails the test.
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
            mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.PURE_BARCODE to true))
        // The decoded text must be shareQrUrl followed by 1001.
        assertEquals(ApiEndpoints.shareQrUrl + "1001", read.text)
    }

    @Test
    fun logoutEndsOnSignInWithLoginCleared() {
        val act = Robolectric.setupActivity(SetttingActivity::class.java)
        act.click(R.id.tv_logout)
        // The confirm dialog is a fragment tagged cd. Its view exists only after the fragment
        // transaction has run, hence the wait.
        waitFor { (act.supportFragmentManager.findFragmentByTag("cd") as? AuthSuccessDialog)?.view != null }
        (act.supportFragmentManager.findFragmentByTag("cd") as AuthSuccessDialog).view!!.findViewById<View>(R.id.tv_right).performClick()
        // Confirming opens LoginActivity. The removed userId and the finishing screen match what
        // BaseActivity.clearLoginState does: it removes the login keys and calls finishAffinity.
        assertEquals(LoginActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        assertNull(MMKV.defaultMMKV().decodeString("userId"))
        assertTrue(act.isFinishing)
    }
}
