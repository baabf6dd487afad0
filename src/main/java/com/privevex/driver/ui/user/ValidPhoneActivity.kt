/*
 * Verifies that the signed-in driver holds the account's phone, by an SMS code sent to it, before
 * a sensitive change. Extra type says what follows: 2 the bank card change (ChangeBankCardActivity);
 * once that is done, or for any other type once the code is checked, it returns RESULT_OK.
 */
package com.privevex.driver.ui.user

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.RxUtils
import cn.kt.baselib.utils.applySchedulers
import com.google.gson.JsonObject
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class ValidPhoneActivity : TitleActivity() {
    private val type by lazy { intent.getIntExtra("type", 0) }
    private val phone by lazy { MMKV.defaultMMKV().decodeString("userPhone", "") ?: "" }
    private val areaNo by lazy { MMKV.defaultMMKV().decodeString("userPhoneCode", "") ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valid_phone)
        title = "验证手机号"
        findViewById<TextView>(R.id.tv_phone).text = "验证码将发送至 +$areaNo ${RxUtils.maskPhone(phone)}"
        findViewById<TextView>(R.id.tv_send).setOnClickListener { request("smsRecord/sendSms", mapOf()) }
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
            if (code.length < 4) toast("请输入4位验证码") else request("smsRecord/checkSms", mapOf("code" to code))
        }
    }

    /** sendSms or checkSms for the account's phone. */
    private fun request(path: String, extra: Map<String, String>) {
        showLoading()
        ApiEndpoints.getApiService().post(path, mapOf("phone" to phone, "areaNo" to areaNo, "codeType" to "$type") + extra)
            .applySchedulers().subscribe(object : RespSubscriber<JsonObject>(this) {
                override fun onSuccess(resp: JsonObject?, msg: String?) {
                    when {
                        extra.isEmpty() -> {
                            toast("发送成功")
                            findViewById<TextView>(R.id.tv_send).isEnabled = false
                        }
                        type == 2 -> startActivityForResult<ChangeBankCardActivity>(0)
                        else -> {
                            setResult(RESULT_OK)
                            finish()
                        }
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
