/*
 * The wallet against the stand-in server: the balance, the record lists, recharge (billing
 * stand-in), withdrawal, changing and binding the bank card (shown again after signing in anew).
 */
package com.privevex.driver.ui.user

import android.app.Activity
import android.util.Base64
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.google.gson.JsonObject
import com.privevex.driver.S3Env
import com.privevex.driver.S3Env.click
import com.privevex.driver.S3Env.shows
import com.privevex.driver.S3Env.text
import com.privevex.driver.S3Env.type
import com.privevex.driver.S3Env.waitFor
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Each test starts S3Env's server afresh and checks both the wallet screens and the driver record
 * in the server's db.
 */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    /**
     * Re-read on every access, so it reflects the server's writes and lets a test set fields
     * before a screen loads.
     */
    private val driver: JsonObject get() = S3Env.server.db.getAsJsonArray("drivers")[0].asJsonObject

    @Before
    fun setUp() {
        S3Env.start()
    }

    @After
    fun tearDown() {
        // rechargeUnpaidUntilPaid sets payResult to 0. Putting back -2 keeps later tests from
        // starting with a paid result.
        IWXAPI.payResult = -2
        S3Env.server.stop()
    }

    @Test
    fun balanceShown() {
        val act = Robolectric.setupActivity(MyWalletActivity::class.java)
        waitFor { act.text(R.id.tv_balance).isNotEmpty() }
        // The balance is shown with a ￥ sign and two decimals.
        assertEquals("￥520.50", act.text(R.id.tv_balance))
    }

    @Test
    fun recordListsPage() {
        // All four screens are checked the same way. Each must hold its list at
        // mSwipeRefreshLayout and be its own OnRefreshListener, or the cast below throws.
        for (screen in listOf(IncomeDetailActivity::class.java, DeductMoneyDetailActivity::class.java,
                SettlementRecordsActivity::class.java, AllRecordsActivity::class.java)) {
            val act = Robolectric.setupActivity(screen)
            val list = act.findViewById<SwipeRefreshRecyclerLayout>(R.id.mSwipeRefreshLayout)
            waitFor { list.recyclerView.adapter!!.itemCount > 0 }
            // Keeps the first page's row count to compare after the next load.
            val rows = list.recyclerView.adapter!!.itemCount
            (act as SwipeRefreshRecyclerLayout.OnRefreshListener).onLoadMore()
            waitFor { shows(list, "没有更多了") }
            // With no further rows on the server, the footer shows 没有更多了 and the row count stays
            // the same.
            assertEquals(rows, list.recyclerView.adapter!!.itemCount)
        }
    }

    @Test
    fun rechargeUnpaidUntilPaid() {
        val act = Robolectric.setupActivity(RechargeActivity::class.java)
        // The first pay reaches pay/wechatPay, but payResult is not 0, so the screen stays open.
        act.click(R.id.tv_pay)
        waitFor { S3Env.server.calls.contains("pay/wechatPay") }
        S3Env.settle()
        assertFalse(act.isFinishing)
        // With payResult 0, the second pay succeeds and the screen ends with RESULT_OK.
        IWXAPI.payResult = 0
        act.click(R.id.tv_pay)
        waitFor { act.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
    }

    @Test
    fun withdrawalEndsOnSuccessScreen() {
        // Gives the driver a card and a trade password on the server, and stores the same card
        // number in MMKV, Base64 encoded without line breaks.
        driver.addProperty("cardNo", "6222020200001234")
        driver.addProperty("tradePwd", "123456")
        MMKV.defaultMMKV().encode("bankCard", Base64.encodeToString("6222020200001234".toByteArray(), Base64.NO_WRAP))
        val act = Robolectric.setupActivity(WithdrawActivity::class.java)
        act.type(R.id.et_money, "100")
        // The typed password matches the tradePwd set above.
        act.type(R.id.et_pwd, "123456")
        act.click(R.id.tv_withdraw)
        waitFor { shadowOf(act).peekNextStartedActivity() != null }
        assertEquals(WithdrawSuccessActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        // 420.5 is the 520.50 that balanceShown expects, less the 100 withdrawn.
        assertEquals(420.5, driver.get("balance").asDouble, 0.001)
    }

    @Test
    fun cardChangedAfterPhoneVerification() {
        val card = Robolectric.setupActivity(MyBankCardActivity::class.java)
        card.click(R.id.tv_change_card)
        // Each next screen is built from the intent its caller started for a result.
        val valid = Robolectric.buildActivity(ValidPhoneActivity::class.java, shadowOf(card).nextStartedActivityForResult.intent).setup().get()
        valid.click(R.id.tv_send)
        // The code goes to 13800000001, the number the sign-in in cardBoundWithCheckedIdNumber
        // uses.
        waitFor { S3Env.server.smsCode("13800000001") != null }
        valid.type(R.id.et_code, S3Env.server.smsCode("13800000001")!!)
        valid.click(R.id.tv_next)
        waitFor { shadowOf(valid).peekNextStartedActivityForResult() != null }
        val change = Robolectric.buildActivity(ChangeBankCardActivity::class.java, shadowOf(valid).nextStartedActivityForResult.intent).setup().get()
        change.type(R.id.et_name, "张三")
        change.type(R.id.et_id_card, "110101199001011237")
        change.type(R.id.et_bank_card, "6222020200005678")
        change.type(R.id.et_bank_name, "工商银行")
        change.click(R.id.tv_next)
        waitFor { change.isFinishing }
        // The new card is saved on the server, and the bank name is kept in MMKV.
        assertEquals("6222020200005678", driver.get("cardNo").asString)
        assertEquals("工商银行", MMKV.defaultMMKV().decodeString("bankName"))
    }

    @Test
    fun cardBoundWithCheckedIdNumber() {
        val bind = Robolectric.setupActivity(BindBankCardActivity::class.java)
        bind.type(R.id.et_name, "张三")
        // This ID number differs from the accepted one only in its last digit. It is refused with
        // the check-digit toast before any screen starts.
        bind.type(R.id.et_id_card, "110101199001011238")
        bind.type(R.id.et_bank_card, "6222020200001234")
        bind.type(R.id.et_bank_name, "工商银行")
        bind.click(R.id.tv_next)
        assertEquals("身份证号校验码不正确", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(bind).peekNextStartedActivityForResult())
        bind.type(R.id.et_id_card, "110101199001011237")
        bind.click(R.id.tv_next)
        val pwd = Robolectric.buildActivity(SetTradePwdActivity::class.java, shadowOf(bind).nextStartedActivityForResult.intent).setup().get()
        pwd.type(R.id.et_pwd, "123456")
        pwd.type(R.id.et_pwd2, "123456")
        pwd.click(R.id.tv_next)
        // Saving the password starts the next screen, and the card is on the server by then.
        waitFor { shadowOf(pwd).peekNextStartedActivityForResult() != null }
        assertEquals("6222020200001234", driver.get("cardNo").asString)
        // Only checks that a trade password is stored, not its value.
        assertTrue(driver.get("tradePwd").asString.isNotEmpty())
        // signed out and in again, the card is still shown
        pwd.clearLoginState()
        // clearLoginState removes bankName, bankCard and bankCardUserName along with the other
        // login keys. The card shown below therefore has to come back through the sign-in.
        val login = Robolectric.setupActivity(LoginActivity::class.java)
        // The protocol box is ticked before the phone and password are entered.
        login.click(R.id.tv_protocol_agree)
        login.type(R.id.et_phone, "13800000001")
        login.type(R.id.et_pwd, "123456")
        login.click(R.id.tv_login)
        waitFor { login.isFinishing }
        val card = Robolectric.setupActivity(MyBankCardActivity::class.java)
        // Only the card's last four digits are shown, after three masked groups.
        assertEquals("**** **** **** 1234", card.text(R.id.tv_bank_card))
        // The holder's name keeps its first character, so 张三 becomes 张*.
        assertEquals("张*", card.text(R.id.tv_name))
        val withdraw = Robolectric.setupActivity(WithdrawActivity::class.java)
        // The withdraw screen puts the bank name before the masked card.
        assertEquals("工商银行 **** **** **** 1234", withdraw.text(R.id.tv_bank_card))
    }
}
