/*
 * Shows the bank card saved in the default MMKV store and lets the driver replace it. onCreate
 * draws the stored values, and the change button opens ValidPhoneActivity for a result. Any
 * RESULT_OK return reads MMKV again and redraws the card. Holder name and card number are decoded
 * from Base64 before they go to RxUtils for display.
 */
package com.privevex.driver.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.RxUtils
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import kotlinx.android.synthetic.main.activity_my_bank_card.*
import org.jetbrains.anko.startActivityForResult

class MyBankCardActivity : TitleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bank_card)
        setTitle("银行卡")
        tv_change_card.setOnClickListener {
            // Passes type 2 to ValidPhoneActivity. Request code 0 is not checked when the result
            // comes back.
            startActivityForResult<ValidPhoneActivity>(0, "type" to 2)
        }
        showBankCard()
    }

    private fun showBankCard() {
        var bankCardStr = MMKV.defaultMMKV().decodeString("bankCard", "")
        var bankNameStr = MMKV.defaultMMKV().decodeString("bankName", "")
        var bankCardUserNameStr = MMKV.defaultMMKV().decodeString("bankCardUserName", "")
        // Card holder name and card number are stored Base64-encoded
        if (!bankCardUserNameStr.isNullOrEmpty()) {
            // Base64.decode throws IllegalArgumentException on malformed input, so the stored
            // value must be valid Base64.
            bankCardUserNameStr = (Base64.decode(bankCardUserNameStr.toByteArray(), Base64.NO_WRAP).toString(charset = Charsets.UTF_8))
            tv_name.text = RxUtils.hideName(bankCardUserNameStr)
        }
        tv_bank_name.text = bankNameStr
        // An empty card number leaves tv_bank_card with the text it already had.
        if (!bankCardStr.isNullOrEmpty()) {
            bankCardStr = (Base64.decode(bankCardStr.toByteArray(), Base64.NO_WRAP).toString(charset = Charsets.UTF_8))
            tv_bank_card.text = RxUtils.hideBankCard(bankCardStr)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, so any activity returning RESULT_OK triggers a redraw.
        if (resultCode == Activity.RESULT_OK) {
            showBankCard()
        }
    }
}
