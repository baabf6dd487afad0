/*
 * Subscriber that ignores successful responses and leaves errors entirely to the base
 * RespSubscriber. Whether a toast is shown depends on the flag given at construction.
 */
package com.privevex.driver.ui.replace_car.fragments

import cn.kt.baselib.view.LifecycleHost
import com.google.gson.JsonObject
import com.privevex.driver.net.RespSubscriber

class EmptySubscriber(private val shouldShow: Boolean,
                      private val host: LifecycleHost,
                      weakReferenceHost: LifecycleHost,
) : RespSubscriber<JsonObject>(weakReferenceHost) {

    override fun onSuccess(resp: JsonObject?, msg: String?) {
    }

    override fun showToast() = shouldShow

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }
}
