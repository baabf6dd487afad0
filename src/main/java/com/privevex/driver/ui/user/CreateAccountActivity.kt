/*
 * Account creation: the phone, an SMS code and a password go to driver/createAccount. The new
 * account signs in from the login screen; its registration as a driver follows from the home
 * screen's account prompt.
 */
package com.privevex.driver.ui.user

import android.os.Bundle

class CreateAccountActivity : PhoneCodeActivity("11") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "注册账号"
        askPassword()
    }

    override fun submit(phone: String, code: String) {
        submitWithPassword("driver/createAccount", phone, code, "注册成功，请登录")
    }
}
