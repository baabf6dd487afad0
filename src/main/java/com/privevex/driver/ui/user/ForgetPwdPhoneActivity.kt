/*
 * Password reset: the phone, an SMS code and the new password go to driver/resetPwd; on success
 * the screen closes and the driver signs in with the new password.
 */
package com.privevex.driver.ui.user

import android.os.Bundle

class ForgetPwdPhoneActivity : PhoneCodeActivity("12") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "忘记密码"
        askPassword()
    }

    override fun submit(phone: String, code: String) {
        submitWithPassword("driver/resetPwd", phone, code, "密码已重置，请登录")
    }
}
