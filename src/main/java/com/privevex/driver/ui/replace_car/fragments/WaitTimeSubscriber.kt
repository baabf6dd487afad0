/*
 * Applies the result of a start-wait or end-wait request, chosen by waitType, to the fragment. On
 * a non-null response it stores or clears the wait record id and swaps which of the start-wait and
 * end-wait views is shown. It also starts or stops the fragment's wait timer to match. A null
 * response changes nothing.
 */
package com.privevex.driver.ui.replace_car.fragments

import android.widget.LinearLayout
import android.widget.TextView
import cn.kt.baselib.view.LifecycleHost
import cn.kt.baselib.utils.JsonUtils
import cn.kt.baselib.utils.RxUtils
import com.google.gson.JsonObject
import com.yqtravel.driver.R
import com.privevex.driver.net.RespSubscriber

class WaitTimeSubscriber(private val shouldShow: Boolean,
                         private val host: LifecycleHost,
                         weakReferenceHost: LifecycleHost, private val fragment: RCTripFragment,
                         private val waitType: String
) : RespSubscriber<JsonObject>(weakReferenceHost) {

    override fun onSuccess(jsonObject: JsonObject?, msg: String?) {
        if (jsonObject != null){
            // only a started wait ("0") keeps the returned record id
            fragment.waitRecordId = if (waitType == "0") JsonUtils.optString(jsonObject, "id", "") else ""

            // "1" ends the wait: stop the timer and show the start button again
            if (waitType == "1"){
                RxUtils.hide(fragment.findCachedViewById(R.id.ll_end_wait) as LinearLayout)
                RxUtils.show(fragment.findCachedViewById(R.id.tv_start_wait) as TextView)
                fragment.stopWaitTimer()
            }else{
                // Any waitType other than "1", including "0", hides the start button, shows the
                // end-wait layout and starts the timer.
                RxUtils.hide(fragment.findCachedViewById(R.id.tv_start_wait) as TextView)
                RxUtils.show(fragment.findCachedViewById(R.id.ll_end_wait) as LinearLayout)
                fragment.startWaitTimer()
            }
        }
    }

    override fun showToast() = shouldShow

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }
}
