/*
 * Sets the fragment's order to state 4 and refreshes the fragment once the request succeeds. On
 * failure the base subscriber handles the error first, then the message goes to the fragment's
 * cancelled-order check. Whether a toast is shown depends on the constructor flag.
 */
package com.privevex.driver.ui.replace_car.fragments

import cn.kt.baselib.view.LifecycleHost
import com.google.gson.JsonObject
import com.privevex.driver.net.RespSubscriber

class StateFourSubscriber(private val shouldShow: Boolean,
                          private val host: LifecycleHost,
                          weakReferenceHost: LifecycleHost,
                          private val fragment: RCTripFragment,
                          outerFragment: RCTripFragment,
) : RespSubscriber<JsonObject>(weakReferenceHost) {

    override fun onSuccess(resp: JsonObject?, msg: String?) {
        fragment.order.state=4
        fragment.refreshUI()
    }

    override fun showToast() = shouldShow

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        fragment.onOrderCanceled(msg)
    }
}
