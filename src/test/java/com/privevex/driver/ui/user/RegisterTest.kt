/*
 * A new driver's registration (from the type choice to the SMS sign-in) and the driver's own page,
 * against the stand-in server.
 */
package com.privevex.driver.ui.user

import android.app.Activity
import android.content.Intent
import cn.kt.baselib.activity.SelectPhotoDialog
import com.privevex.driver.S3Env
import com.privevex.driver.S3Env.click
import com.privevex.driver.S3Env.text
import com.privevex.driver.S3Env.waitFor
import com.privevex.driver.models.RegisterBody
import com.privevex.driver.views.InfoItemView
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Walks the real screens by building each started activity by hand from the intent its caller
 * recorded, because Robolectric records started activities but does not launch them.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    /**
     * One three-byte temp file, created on first use, serves every photo in a test. Only its path
     * is handed to the screens.
     */
    private val photo by lazy { File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) } }

    @Before
    fun setUp() {
        S3Env.start()
    }

    @After
    fun tearDown() {
        S3Env.server.stop()
    }

    /**
     * Uses phone 13500000005 with driver type 3. The same phone finds the created driver at the
     * end.
     */
    private fun body() = RegisterBody("13500000005").apply { setDriverType("3") }

    /**
     * Fills an InfoItemView row by setting the text of its inner view.
     */
    private fun Activity.row(id: Int, value: String) = findViewById<InfoItemView>(id).view.setText(value)

    /** Taps a picked row and chooses the first entry of its list. */
    private fun Activity.pickFirst(id: Int) {
        click(id)
        // The list dialog may appear only after its data loads, so its first item is clicked once
        // the dialog is showing.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
    }

    /** Answers the photo picker the screen opened with a photo, and waits for its upload. */
    private fun Activity.photo(id: Int, uploads: Int) {
        click(id)
        // Answers the intent the tap started for a result the way SelectPhotoDialog does:
        // RESULT_OK, with the file path under RESULT_PATH.
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra(SelectPhotoDialog.RESULT_PATH, photo.path))
        // uploads is the running total of uploadFile calls in this test, not the count for this
        // photo. The three photos pass 1, 2 and 3, and a wrong total leaves the wait unmet.
        waitFor { S3Env.server.calls.count { it == "uploadFile" } == uploads }
        S3Env.settle()
    }

    /** Hands the result [from] ended with back to [to], which asked for it with [asked]. */
    private fun returned(from: Activity, to: Activity, asked: Intent) =
        shadowOf(to).receiveResult(asked, shadowOf(from).resultCode, shadowOf(from).resultIntent)

    @Test
    fun registrationFromTypeChoiceToSmsSignIn() {
        val choose = Robolectric.buildActivity(ChooseAccountTypeActivity::class.java,
            Intent().putExtra("data", body()).putExtra("types", "203")).setup().get()
        choose.click(R.id.tvRCDriver)
        // The next screen is built from the exact intent the choice screen started for a result.
        // Its extras carry over, and returned() can later answer that same intent.
        val infoAsked = shadowOf(choose).nextStartedActivityForResult.intent
        val info = Robolectric.buildActivity(RegisterInfoActivity::class.java, infoAsked).setup().get()
        // Operator and city lists come from the server. Picking before they fill would find no
        // entries.
        waitFor { info.companyList.isNotEmpty() && info.cityList.isNotEmpty() }
        info.pickFirst(R.id.tv_operator)
        info.pickFirst(R.id.tv_city)
        info.pickFirst(R.id.tv_work)
        info.row(R.id.tv_name, "王五")
        info.row(R.id.tv_id_card, "110101199001011237")
        info.row(R.id.tv_drive, "2015-03-01")
        info.row(R.id.tv_contact, "王太太")
        info.row(R.id.tv_contact_phone, "13900000008")
        // The ID photo is upload 1 and the licence photo is upload 2.
        info.photo(R.id.tv_id_photo, 1)
        info.photo(R.id.tv_license_photo, 2)
        info.click(R.id.tv_next)
        val faceAsked = shadowOf(info).nextStartedActivityForResult.intent
        val face = Robolectric.buildActivity(FaceRegisterBackupActivity::class.java, faceAsked).setup().get()
        // The face photo is the third upload.
        face.photo(R.id.tv_take, 3)
        face.click(R.id.tv_next)
        // The finish screen is started only after the face screen's request completes, so the test
        // waits for the recorded intent.
        waitFor { shadowOf(face).peekNextStartedActivityForResult() != null }
        val finishAsked = shadowOf(face).nextStartedActivityForResult.intent
        assertEquals(FinishRegisterActivity::class.java.name, finishAsked.component!!.className)
        // 确定 on the last screen closes each screen of the chain in turn, and the SMS sign-in opens
        val finish = Robolectric.buildActivity(FinishRegisterActivity::class.java, finishAsked).setup().get()
        finish.click(R.id.tv_sure)
        // Results travel back down in reverse order. Each screen receives the code and intent the
        // screen above it ended with, paired with the intent it asked with.
        returned(finish, face, finishAsked)
        returned(face, info, faceAsked)
        returned(info, choose, infoAsked)
        // Choose and info both finish, and the SMS sign-in is started by the choice screen at the
        // bottom of the chain.
        assertTrue(info.isFinishing && choose.isFinishing)
        assertEquals(LoginSMSActivity::class.java.name, shadowOf(choose).nextStartedActivity.component!!.className)
        // The server now holds the driver under the body's phone, with the name from the form,
        // serviceModuleIds 4 and driverState 0.
        val driver = S3Env.server.driver("13500000005")!!
        assertEquals("王五", driver.get("driverName").asString)
        assertEquals("4", driver.get("serviceModuleIds").asString)
        assertEquals("0", driver.get("driverState").asString)
    }

    @Test
    fun requiredFieldLeftEmptyIsRefused() {
        val info = Robolectric.buildActivity(RegisterInfoActivity::class.java, Intent().putExtra("data", body())).setup().get()
        // Nothing is filled in, so the first check, the operating company, refuses at once. The
        // toast is read without waiting.
        info.click(R.id.tv_next)
        assertEquals("请选择运营公司", ShadowToast.getTextOfLatestToast())
        // No screen was started for a result, so registration goes no further.
        assertNull(shadowOf(info).peekNextStartedActivityForResult())
    }

    @Test
    fun infoPageShowsDriver() {
        val act = Robolectric.setupActivity(UserInfoActivity::class.java)
        waitFor { act.text(R.id.tv_name) == "张师傅" }
        // The car info joins the plate and the model with a space.
        assertEquals("京A12345 大众帕萨特", act.text(R.id.tv_car_info))
        // The service line gets its own wait instead of being assumed ready with the name.
        waitFor { act.text(R.id.tv_service) == "客服电话 4008001234" }
    }
}
