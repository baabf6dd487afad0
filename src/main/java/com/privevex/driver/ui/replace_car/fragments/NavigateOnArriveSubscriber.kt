/*
 * Handles a successful order request by moving the order held by the fragment to state 7, closing
 * any open wait, and opening GPS navigation toward the order's destination. On success it starts
 * recording and clears the wait-time state. It then refreshes the host activity and the fragment,
 * and starts GPSNaviActivity from the app-wide current position. On failure the base subscriber
 * handles the error first, then the message goes to the fragment's cancelled-order check.
 */
package com.privevex.driver.ui.replace_car.fragments

import cn.kt.baselib.view.LifecycleHost
import cn.map.amaplib.GPSNaviActivity
import com.amap.api.maps.model.LatLng
import com.google.gson.JsonObject
import com.privevex.driver.application.MApplication
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.replace_car.RCOrderDetailActivity
import org.jetbrains.anko.startActivity

class NavigateOnArriveSubscriber(private val shouldShow: Boolean,
                                 private val host: LifecycleHost,
                                 weakReferenceHost: LifecycleHost,
                                 private val fragment: RCTripFragment,
                                 outerFragment: RCTripFragment                                  ) : RespSubscriber<JsonObject>(weakReferenceHost) {

    override fun onSuccess(resp: JsonObject?, msg: String?) {
        // The trip starts: its recording starts (the finish screen stops it)
        fragment.startRecord()
        fragment.order.state=7

        fragment.order.orderWaitTimeState=""
        if (fragment.activity is RCOrderDetailActivity){
            (fragment.activity as RCOrderDetailActivity).updateOrderState()
        }
        fragment.refreshUI()
        // A non-empty wait record id means a wait is still open; sending "1" ends it.
        if (fragment.waitRecordId != ""){
            fragment.changeWaitState("1")
        }

        // navigate from the current position to the destination when one is set
        if ((fragment.order.destLat ?: 0.0) != 0.0 && (fragment.order.destLon ?: 0.0) != 0.0){
            val start = LatLng(MApplication.latitude,MApplication.longitude)
            val end = LatLng(fragment.order.destLat ?: 0.0,fragment.order.destLon ?: 0.0)
            fragment.requireActivity().startActivity<GPSNaviActivity>("start" to start,"end" to end)
        }
    }

    override fun showToast() = shouldShow

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        fragment.onOrderCanceled(msg)
    }
}
