/*
 * The phone-and-SMS-code form that account creation, password reset and the SMS sign-in share:
 * tv_send asks smsRecord/sendSms for a code (codeType tells the server what it is for), and the
 * submit button hands the phone and the typed code to the screen's own submit(). Creation and
 * reset also take a password (submitWithPassword).
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.RxUtils
import cn.kt.baselib.utils.applySchedulers
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.yqtravel.driver.R

abstract class PhoneCodeActivity(private val codeType: String) : TitleActivity() {
    protected val areaNo by lazy { intent.getStringExtra("areaNo") ?: getString(R.string.str_china_code) }
    protected val etPhone by lazy { findViewById<EditText>(R.id.et_phone) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_code)
        intent.getStringExtra("phone")?.let { etPhone.setText(it) }
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            val phone = phone() ?: return@setOnClickListener
            showLoading()
            ApiEndpoints.getApiService().post("smsRecord/sendSms", mapOf("phone" to phone, "areaNo" to areaNo, "codeType" to codeType))
                .applySchedulers()
                .subscribe(object : RespSubscriber<Any>(this) {
                    override fun onSuccess(resp: Any?, msg: String?) {
                        Toast.makeText(this@PhoneCodeActivity, "验证码已发送", Toast.LENGTH_SHORT).show()
                    }
                })
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val phone = phone() ?: return@setOnClickListener
            val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
            if (code.isEmpty()) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
            } else {
                submit(phone, code)
            }
        }
    }

    /** The typed phone, or null after a toast when there is none. */
    private fun phone(): String? {
        val phone = etPhone.text.toString().trim()
        if (phone.isEmpty()) Toast.makeText(this, getString(R.string.error_phone_empty), Toast.LENGTH_SHORT).show()
        return phone.ifEmpty { null }
    }

    abstract fun submit(phone: String, code: String)

    /** Shows the password field; submitWithPassword then sends it with the phone and code. */
    protected fun askPassword() {
        findViewById<View>(R.id.et_pwd).visibility = View.VISIBLE
    }

    /** Posts the phone, code and password to [path]; on success shows [done] and closes with RESULT_OK. */
    protected fun submitWithPassword(path: String, phone: String, code: String, done: String) {
        val pwd = findViewById<EditText>(R.id.et_pwd).text.toString().trim()
        if (pwd.length < 6) {
            Toast.makeText(this, getString(R.string.error_pwd_format), Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        ApiEndpoints.getApiService().post(path, mapOf("phone" to phone, "areaNo" to areaNo, "code" to code, "driverPwd" to RxUtils.encode(pwd)))
            .applySchedulers()
            .subscribe(object : RespSubscriber<Any>(this) {
                override fun onSuccess(resp: Any?, msg: String?) {
                    Toast.makeText(this@PhoneCodeActivity, done, Toast.LENGTH_SHORT).show()
                    setResult(RESULT_OK)
                    finish()
                }
            })
    }
}
