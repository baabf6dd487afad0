/*
 * Handles the reply to a registration request. On success it opens FinishRegisterActivity from the
 * given activity with request code 2. Errors go to the base RespSubscriber, and showErrorFlag
 * decides whether a toast is shown.
 */
package com.privevex.driver.ui.user

import com.google.gson.JsonObject
import com.privevex.driver.net.RespSubscriber

import cn.kt.baselib.view.LifecycleHost

import org.jetbrains.anko.startActivityForResult

class RegisterResponseSubscriber(private val showErrorFlag:Boolean,private val lifecycleHost: LifecycleHost,host:LifecycleHost,private val activity: FaceRegisterBackupActivity) :
    RespSubscriber<JsonObject>(host) {

    override fun showToast(): Boolean {
        return showErrorFlag
    }

    override fun onSuccess(data: JsonObject?, msg: String?) {
        activity.startActivityForResult<FinishRegisterActivity>(2)
    }

    override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
    }

}
