/*
 * Handles the reply to a speeding report (od/driver/danger); nothing is read from it.
 */
package com.privevex.driver.ui.replace_car.fragments

import cn.kt.baselib.view.LifecycleHost
import com.google.gson.JsonObject
import com.privevex.driver.net.RespSubscriber

class DangerSubscriber(private val shouldShow: Boolean,
                       private val host: LifecycleHost,
                       weakReferenceHost: LifecycleHost
) : RespSubscriber<JsonObject>(weakReferenceHost) {

    override fun onSuccess(resp: JsonObject?, msg: String?) {
    }

    override fun showToast() = shouldShow

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }
}
