/*
 * Step 2 of binding a bank card: the driver sets the 6-digit trade password that withdrawals ask
 * for. The card from step 1 (extras name, idCard, bankCard, bankName) is sent with it to
 * driver/wallet/setTradePwd and kept for the wallet as ChangeBankCardActivity keeps it; step 3
 * (FinishSettingActivity) follows, and its OK is handed back.
 */
package com.privevex.driver.ui.user

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.widget.EditText
import android.widget.TextView
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.RxUtils
import cn.kt.baselib.utils.applySchedulers
import com.google.gson.JsonObject
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

/**
 * Checks the trade password locally, sends it with the card from the extras, caches the card on
 * success, then opens the last step.
 */
class SetTradePwdActivity : TitleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_trade_pwd)
        title = "设置交易密码"
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            val pwd = findViewById<EditText>(R.id.et_pwd).text.toString()
            when {
                // matches() needs the whole text to be exactly six digits: "123456" passes, while
                // "12345", "1234567" and "12a456" fail. The text is not trimmed, so a space also
                // fails.
                !Regex("\\d{6}").matches(pwd) -> toast("请输入6位数字交易密码")
                // The confirmation must equal the first entry character for character.
                pwd != findViewById<EditText>(R.id.et_pwd2).text.toString() -> toast("两次输入的密码不一致")
                else -> submit(pwd)
            }
        }
    }

    private fun submit(pwd: String) {
        // A missing extra becomes "". Each of the four keys is therefore always present, which
        // getValue below relies on.
        val card = listOf("name", "idCard", "bankCard", "bankName").associateWith { intent.getStringExtra(it) ?: "" }
        // driverId is the stored "userId". The password is sent only in its RxUtils.encode form,
        // never as typed.
        val params = card + mapOf("driverId" to MMKV.defaultMMKV().decodeString("userId"), "tradePwd" to RxUtils.encode(pwd))
        showLoading()
        ApiEndpoints.getApiService().post("driver/wallet/setTradePwd", ErrorReporter.toJsonBody(params))
            .applySchedulers().subscribe(object : RespSubscriber<JsonObject>(this) {
                override fun onSuccess(resp: JsonObject?, msg: String?) {
                    val kv = MMKV.defaultMMKV()
                    // The card number and the holder's name are cached as Base64 without line
                    // breaks. The bank name is cached as it is.
                    kv.encode("bankCard", Base64.encodeToString(card.getValue("bankCard").toByteArray(), Base64.NO_WRAP))
                    kv.encode("bankName", card.getValue("bankName"))
                    kv.encode("bankCardUserName", Base64.encodeToString(card.getValue("name").toByteArray(), Base64.NO_WRAP))
                    startActivityForResult<FinishSettingActivity>(0)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK from FinishSettingActivity (request 0) closes this screen with OK too. A cancel
        // leaves the driver on this step.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
