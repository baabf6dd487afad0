/*
 * Handles the reply to the trip's last point (track/last): the passenger is delivered, so the
 * finish screen opens for this order (type 1: complete the service) with request code 2, whose
 * RESULT_OK closes the trip. Errors go like the other steps' errors.
 */
package com.privevex.driver.ui.replace_car.fragments

import cn.kt.baselib.view.LifecycleHost
import com.google.gson.JsonObject
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.replace_car.RCOrderFinishedDetailNewActivity
import org.jetbrains.anko.support.v4.startActivityForResult

class TrackLastSubscriber(private val shouldShow: Boolean,
                          private val host: LifecycleHost,
                          weakReferenceHost: LifecycleHost,
                          private val fragment: RCTripFragment,
                          outerFragment: RCTripFragment
) : RespSubscriber<JsonObject>(weakReferenceHost) {

    override fun onSuccess(resp: JsonObject?, msg: String?) {
        fragment.startActivityForResult<RCOrderFinishedDetailNewActivity>(2, "data" to fragment.order, "type" to 1)
    }

    override fun showToast() = shouldShow

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        fragment.onOrderCanceled(msg)
    }
}
