/*
 * Handles the response to the feedback post: on success it shows a thank-you toast and finishes
 * the activity that sent it. showToast returns the showErrors flag from the caller, which
 * FeedBackActivity passes as true.
 */
package com.privevex.driver.ui.user

import android.widget.Toast

import cn.kt.baselib.view.LifecycleHost
import com.google.gson.JsonObject
import com.privevex.driver.net.RespSubscriber

internal class FeedbackSubscriber(private val showErrors: Boolean, private val host: LifecycleHost?, lifecycleHost : LifecycleHost, private val activity: FeedBackActivity) : RespSubscriber<JsonObject>(lifecycleHost) {

    /**
     *
     *
     * on success.
     *
     *
     * @param resp a [JsonObject] object.
     * @param msg  a [String] object.
     */
    override fun onSuccess(resp: JsonObject?, msg: String?) {
        val toast = Toast.makeText(activity, "感谢你的反馈，我们将及时处理！", Toast.LENGTH_SHORT)
        toast.show()
        activity.finish()
    }

    override fun showToast(): Boolean {
        return showErrors
    }

    /**
     * Adds nothing to RespSubscriber's handling.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }
}
