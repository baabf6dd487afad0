/*
 * Withdraws from the wallet to the bound bank card with the trade password. Without a card the
 * driver binds one first (BindBankCardActivity, which also sets the trade password); leaving that
 * unbound closes this screen. A withdrawal ends on WithdrawSuccessActivity, whose "continue"
 * comes back here for another one.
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

class WithdrawActivity : TitleActivity() {
    private val etMoney by lazy { findViewById<EditText>(R.id.et_money) }
    private val etPwd by lazy { findViewById<EditText>(R.id.et_pwd) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        title = "提现"
        findViewById<TextView>(R.id.tv_withdraw).setOnClickListener { withdraw() }
        if (showCard()) return
        startActivityForResult<BindBankCardActivity>(1, "type" to 1)
    }

    /** Shows the bound card; false when there is none. */
    private fun showCard(): Boolean {
        val card = MMKV.defaultMMKV().decodeString("bankCard", "")
        if (card.isNullOrEmpty()) return false
        val number = String(Base64.decode(card, Base64.NO_WRAP), Charsets.UTF_8)
        findViewById<TextView>(R.id.tv_bank_card).text = MMKV.defaultMMKV().decodeString("bankName", "") + " " + RxUtils.hideBankCard(number)
        return true
    }

    private fun withdraw() {
        val money = etMoney.text.toString().trim().toDoubleOrNull() ?: 0.0
        val pwd = etPwd.text.toString()
        if (money <= 0) {
            toast("请输入提现金额")
            return
        }
        if (pwd.length != 6) {
            toast("请输入6位交易密码")
            return
        }
        showLoading()
        val params = mapOf("driverId" to MMKV.defaultMMKV().decodeString("userId"), "money" to money.toString(), "tradePwd" to RxUtils.encode(pwd))
        ApiEndpoints.getApiService().post("driver/wallet/withdraw", ErrorReporter.toJsonBody(params))
            .applySchedulers().subscribe(object : RespSubscriber<JsonObject>(this) {
                override fun onSuccess(resp: JsonObject?, msg: String?) {
                    startActivityForResult<WithdrawSuccessActivity>(2)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // the card flow: bound, or nothing to withdraw to
            1 -> if (resultCode != RESULT_OK || !showCard()) finish()
            // the success page: "continue" (type 1) starts over, otherwise back to the wallet
            2 -> if (data?.getIntExtra("type", 0) == 1) {
                etMoney.setText("")
                etPwd.setText("")
            } else finish()
        }
    }
}
