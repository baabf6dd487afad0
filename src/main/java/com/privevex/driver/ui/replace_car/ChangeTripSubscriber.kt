/*
 * Handles the reply to the destination change. On success it sets RESULT_OK and finishes
 * ChangeTripActivity, while errors go only to RespSubscriber's own handling.
 */
package com.privevex.driver.ui.replace_car

import android.app.Activity
import cn.kt.baselib.view.LifecycleHost
import com.privevex.driver.net.RespSubscriber

class ChangeTripSubscriber<T>(
    private val shouldShow: Boolean,
    private val host: LifecycleHost,
    lifecycle: LifecycleHost,
    private val activity: ChangeTripActivity
) : RespSubscriber<T>(lifecycle) {
    override fun onSuccess(resp: T?, msg: String?) {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    /**
     * Returns whatever flag was passed in, and ChangeTripActivity always passes true.
     */
    override fun showToast() = shouldShow

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }
}
