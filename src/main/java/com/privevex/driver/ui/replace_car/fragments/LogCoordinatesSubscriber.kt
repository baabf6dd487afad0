/*
 * Response subscriber that only writes log lines: one on success, and one with the error message
 * after the base error handling has run. Whether a toast is shown depends on the constructor flag.
 */
package com.privevex.driver.ui.replace_car.fragments

import android.util.Log
import cn.kt.baselib.view.LifecycleHost
import com.google.gson.JsonObject
import com.privevex.driver.net.RespSubscriber

class LogCoordinatesSubscriber(private val shouldShow: Boolean,
                               private val host: LifecycleHost,
                               weakReferenceHost: LifecycleHost) : RespSubscriber<JsonObject>(weakReferenceHost) {

    override fun onSuccess(resp: JsonObject?, msg: String?) {
        Log.i("开始坐标", "msg")
    }

    override fun showToast() = shouldShow

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.i("开始坐标", msg)
    }
}
