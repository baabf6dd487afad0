/*
 * Sets the fragment's order to state 5 and refreshes the fragment after a successful request. On
 * failure the base subscriber handles the error first, then the message goes to the fragment's
 * cancelled-order check.
 */
package com.privevex.driver.ui.replace_car.fragments

import cn.kt.baselib.view.LifecycleHost
import com.google.gson.JsonObject
import com.privevex.driver.net.RespSubscriber

class StateFiveSubscriber(private val shouldShow: Boolean,
                          private val host: LifecycleHost,
                          weakReferenceHost: LifecycleHost, private val fragment: RCTripFragment,
                          outerFragment: RCTripFragment,
) : RespSubscriber<JsonObject>(weakReferenceHost) {

    override fun onSuccess(resp: JsonObject?, msg: String?) {
        fragment.order.state=5
        fragment.refreshUI()
    }

    override fun showToast() = shouldShow

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        fragment.onOrderCanceled(msg)
    }
}
