/*
 * The SMS sign-in's code step, started by LoginSMSActivity once the code is sent: the phone and the
 * typed code go to smsRecord/checkSms (codeType 10 signs the driver in and answers, as driver/auth
 * does, with the driver's token); the driver is then read and stored as LoginActivity does, and
 * the app goes on to the face check.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.utils.optString
import com.google.gson.JsonObject
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.util.ErrorReporter

class LoginCodeActivity : PhoneCodeActivity("10") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "验证码登录"
    }

    override fun submit(phone: String, code: String) {
        showLoading()
        ApiEndpoints.getApiService().post("smsRecord/checkSms", mapOf("phone" to phone, "areaNo" to areaNo, "code" to code, "codeType" to "10"))
            .applySchedulers()
            .subscribe(object : RespSubscriber<JsonObject>(this) {
                override fun onSuccess(resp: JsonObject?, msg: String?) {
                    val token = resp?.optString("token") ?: return
                    showLoading()
                    ApiEndpoints.getApiService().post("driver/detail", ErrorReporter.toJsonBody(mapOf("id" to token)))
                        .applySchedulers()
                        .subscribe(LoginActivity.DriverInfoSubscriber(true, this@LoginCodeActivity, this@LoginCodeActivity,
                                this@LoginCodeActivity, token))
                }
            })
    }
}
