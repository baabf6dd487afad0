/*
 * Handles the speeding threshold (od/driver/danger/speed, data: the speed): a speed above it is
 * reported while the trip runs. No threshold keeps the fragment's default.
 */
package com.privevex.driver.ui.replace_car.fragments

import cn.kt.baselib.view.LifecycleHost
import com.privevex.driver.net.RespSubscriber

class DangerSpeedSubscriber(private val shouldShow: Boolean,
                            private val host: LifecycleHost,
                            weakReferenceHost: LifecycleHost,
                            private val fragment: RCTripFragment
) : RespSubscriber<Int>(weakReferenceHost) {

    override fun onSuccess(resp: Int?, msg: String?) {
        resp?.let { fragment.fastSpeed = it }
    }

    override fun showToast() = shouldShow

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }
}
