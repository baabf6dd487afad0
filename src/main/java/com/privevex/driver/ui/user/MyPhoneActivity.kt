/*
 * Shows the stored phone number with its country code inside a formatted string resource and
 * styles the number part. The change button opens ChangePhoneActivity.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.RxUtils
import cn.kt.baselib.utils.SpanBuilder
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import kotlinx.android.synthetic.main.activity_my_phone.*
import org.jetbrains.anko.startActivity

class MyPhoneActivity : TitleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_phone)
        setTitle("手机号")
        tv_change_phone.setOnClickListener { this@MyPhoneActivity.startActivity<ChangePhoneActivity>() }
        showPhone()
    }

    private fun showPhone() {
        val phoneCode = MMKV.defaultMMKV().decodeString("userPhoneCode", "")
        val phone = RxUtils.maskPhone(MMKV.defaultMMKV().decodeString("userPhone"))
        // For code 86 this gives "+86 " followed by whatever RxUtils.maskPhone returned. An empty
        // code gives "+ ".
        val showStr = "+" + phoneCode + " " + phone
        val currentPhone = getString(R.string.str_current_phone, showStr)
        setPhoneStyle(currentPhone)
    }

    // Styles the text from index 8 to the end
    private fun setPhoneStyle(showStr: String) {
        // Offset 8 is fixed, so the spans line up with the number only while the resource text
        // before the placeholder is eight characters long.
        tv_phone.text = (SpanBuilder(showStr)
                .size(8, showStr.length, 16)
                .span(8, showStr.length))
                .build()
    }
}
