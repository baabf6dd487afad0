/*
 * Reacts to the cancel request's reply. Success shows a confirmation toast, sets RESULT_OK and
 * finishes RCCancelOrderActivity. An error first runs RespSubscriber's handling; then, if the
 * message says the order was already cancelled, it closes the screen the same way but without the
 * toast.
 */
package com.privevex.driver.ui.replace_car

import android.app.Activity
import android.widget.Toast
import cn.kt.baselib.view.LifecycleHost
import com.privevex.driver.net.RespSubscriber

class CancelOrderSubscriber<T>(
    private val shouldShow: Boolean,
    private val host: LifecycleHost,
    lifecycle: LifecycleHost,
    private val activity: RCCancelOrderActivity,
    act: RCCancelOrderActivity
) : RespSubscriber<T>(lifecycle) {
    override fun onSuccess(resp: T?, msg: String?) {
        Toast.makeText(activity, "订单取消成功", Toast.LENGTH_SHORT).show()
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun showToast() = shouldShow

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        // An order that is already cancelled closes the screen like a success
        if (msg.contains("订单已取消")) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
