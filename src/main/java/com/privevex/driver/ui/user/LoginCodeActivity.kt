/*
 * The SMS sign-in's code step, started by LoginSMSActivity once the code is sent: the phone and the
 * typed code go to driver/smsLogin, which answers like driver/auth with the driver's id; the
 * driver is then read and stored as LoginActivity does, and the app goes on to the face check.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import cn.kt.baselib.utils.applySchedulers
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
        ApiEndpoints.getApiService().post("driver/smsLogin", mapOf("phone" to phone, "areaNo" to areaNo, "code" to code))
            .applySchedulers()
            .subscribe(object : RespSubscriber<String>(this) {
                override fun onSuccess(resp: String?, msg: String?) {
                    if (resp == null) return
                    showLoading()
                    ApiEndpoints.getApiService().post("driver/detail", ErrorReporter.toJsonBody(mapOf("id" to resp)))
                        .applySchedulers()
                        .subscribe(LoginActivity.DriverInfoSubscriber(true, this@LoginCodeActivity, this@LoginCodeActivity,
                                this@LoginCodeActivity, resp))
                }
            })
    }
}
