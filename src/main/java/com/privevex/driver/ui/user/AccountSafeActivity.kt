/*
 * The account page: the phone number (MyPhoneActivity), the bank card (MyBankCardActivity, or
 * binding one when there is none) and the sign-in password (reset by SMS code).
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.widget.TextView
import cn.kt.baselib.activity.TitleActivity
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import org.jetbrains.anko.startActivity

class AccountSafeActivity : TitleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_safe)
        title = "账户与安全"
        findViewById<TextView>(R.id.tv_phone).setOnClickListener { startActivity<MyPhoneActivity>() }
        findViewById<TextView>(R.id.tv_bank_card).setOnClickListener {
            if (MMKV.defaultMMKV().decodeString("bankCard").isNullOrEmpty()) startActivity<BindBankCardActivity>("type" to 1)
            else startActivity<MyBankCardActivity>()
        }
        findViewById<TextView>(R.id.tv_pwd).setOnClickListener { startActivity<ForgetPwdPhoneActivity>("type" to 1) }
    }
}
