/*
 * Password reset: the phone, an SMS code and the new password go to driver/forgetPwd; on success
 * the screen closes with RESULT_OK and the driver signs in with the new password.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import cn.kt.baselib.utils.RxUtils
import cn.kt.baselib.utils.applySchedulers
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.yqtravel.driver.R

class ForgetPwdPhoneActivity : PhoneCodeActivity("12") {
    private val etPwd by lazy { findViewById<EditText>(R.id.et_pwd) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "忘记密码"
        etPwd.visibility = View.VISIBLE
    }

    override fun submit(phone: String, code: String) {
        val pwd = etPwd.text.toString().trim()
        if (pwd.length < 6) {
            Toast.makeText(this, getString(R.string.error_pwd_format), Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        ApiEndpoints.getApiService().post("driver/forgetPwd",
                mapOf("phone" to phone, "areaNo" to areaNo, "code" to code, "driverPwd" to RxUtils.encode(pwd)))
            .applySchedulers()
            .subscribe(object : RespSubscriber<Any>(this) {
                override fun onSuccess(resp: Any?, msg: String?) {
                    Toast.makeText(this@ForgetPwdPhoneActivity, "密码已重置，请登录", Toast.LENGTH_SHORT).show()
                    setResult(RESULT_OK)
                    finish()
                }
            })
    }
}
