/*
 * Account creation, step one: the phone is confirmed with an SMS code (smsRecord/checkSms), then
 * the registration goes on in ChooseAccountTypeActivity with a RegisterBody for that phone. The
 * registration's result comes back to the login screen.
 */
package com.privevex.driver.ui.user

import android.content.Intent
import android.os.Bundle
import cn.kt.baselib.utils.applySchedulers
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.models.RegisterBody
import com.privevex.driver.net.RespSubscriber
import org.jetbrains.anko.startActivityForResult

class CreateAccountActivity : PhoneCodeActivity("11") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "注册账号"
    }

    override fun submit(phone: String, code: String) {
        showLoading()
        ApiEndpoints.getApiService().post("smsRecord/checkSms", mapOf("phone" to phone, "areaNo" to areaNo, "code" to code))
            .applySchedulers()
            .subscribe(object : RespSubscriber<Any>(this) {
                override fun onSuccess(resp: Any?, msg: String?) {
                    // a driver registering from the app is of type 3
                    val body = RegisterBody(phone)
                    body.setDriverType("3")
                    startActivityForResult<ChooseAccountTypeActivity>(0, "data" to body)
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
