/*
 * Handles the reply to bindAmapTrack: the track service, terminal and track ids made for this
 * order. They are kept in MMKV "aMapTrack" as "orderId;serviceId;terminalId;trackId" (what
 * restoreTrack reads back), the track upload starts, and the trip's first point is sent.
 */
package com.privevex.driver.ui.replace_car.fragments

import cn.kt.baselib.utils.JsonUtils
import cn.kt.baselib.view.LifecycleHost
import com.google.gson.JsonObject
import com.privevex.driver.net.RespSubscriber
import com.tencent.mmkv.MMKV

class BindTrackSubscriber(private val shouldShow: Boolean,
                          private val host: LifecycleHost,
                          weakReferenceHost: LifecycleHost,
                          private val fragment: RCTripFragment,
                          private val orderId: String
) : RespSubscriber<JsonObject>(weakReferenceHost) {

    override fun onSuccess(resp: JsonObject?, msg: String?) {
        resp ?: return
        val serviceId = JsonUtils.optString(resp, "serviceId", "")
        val terminalId = JsonUtils.optString(resp, "terminalId", "")
        val trackId = JsonUtils.optString(resp, "trackId", "")
        MMKV.defaultMMKV().encode("aMapTrack", "$orderId;$serviceId;$terminalId;$trackId")
        fragment.startTrack(serviceId, terminalId, trackId)
        fragment.requestFirstTrack(orderId)
    }

    override fun showToast() = shouldShow

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }
}
