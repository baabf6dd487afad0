/*
 * Sets the fragment's order to state 6 after a successful request and refreshes the fragment. If a
 * wait record id is held, it also ends the open wait by sending "1". On failure the base
 * subscriber handles the error first, then the fragment checks the message for a cancelled order.
 */
package com.privevex.driver.ui.replace_car.fragments

import cn.kt.baselib.view.LifecycleHost
import com.google.gson.JsonObject
import com.privevex.driver.net.RespSubscriber

class StateSixSubscriber(private val shouldShow: Boolean,
                         private val host: LifecycleHost,
                         weakReferenceHost: LifecycleHost, private val fragment: RCTripFragment,
                         outerFragment: RCTripFragment,
) : RespSubscriber<JsonObject>(weakReferenceHost) {

    override fun onSuccess(resp: JsonObject?, msg: String?) {
        fragment.order.state=6
        fragment.refreshUI()
        if (fragment.waitRecordId != ""){
            fragment.changeWaitState("1")

        }
    }

    override fun showToast() = shouldShow

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        fragment.onOrderCanceled(msg)
    }
}
