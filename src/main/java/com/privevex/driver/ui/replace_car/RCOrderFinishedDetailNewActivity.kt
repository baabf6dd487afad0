/*
 * Response callbacks for the finished replace-car order detail screen, each turning a network
 * result into an action on the activity. Deleting shows a toast and closes the screen with
 * RESULT_OK. The refresh callbacks fetch the order again through loadOrderInfo, and
 * LoadOrderCallback stores the fetched Order and redraws the screen. OverOrderByCodeAction is a
 * two-argument function object: when invoked with status 1, it posts the order id and coupon code,
 * and its nested callback then stops recording and reloads the order. Callbacks share state only
 * through the activity's order and orderChanged fields, and each one's showToast() returns the
 * flag it was built with.
 */
package com.privevex.driver.ui.replace_car

import android.app.Activity
import android.widget.Toast
import cn.kt.baselib.base.LifecycleHost
import cn.kt.baselib.rx.RxUtils
import com.google.gson.JsonObject
import com.privevex.driver.models.CouponCode
import com.privevex.driver.models.Order
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.util.ErrorReporter

class DeleteOrderCallback(
    private val shouldShow: Boolean,
    private val host: LifecycleHost,
    baseHost: LifecycleHost,
    private val activity: RCOrderFinishedDetailNewActivity
) : RespSubscriber<JsonObject>(baseHost) {

    /**
     * The result is set before finish() so that it reaches the screen that started this activity.
     */
    override fun onSuccess(resp: JsonObject?, msg: String?) {
        Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show()
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun showToast(): Boolean {
        return shouldShow
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }
}

class RefreshOrderIdCallback(
    private val shouldShow: Boolean,
    private val host: LifecycleHost,
    baseHost: LifecycleHost,
    private val activity: RCOrderFinishedDetailNewActivity
) : RespSubscriber<JsonObject>(baseHost) {

    /**
     * Reads the id from the activity's current order when the response arrives; a null id is sent
     * as an empty string.
     */
    override fun onSuccess(resp: JsonObject?, msg: String?) {
        activity.loadOrderInfo(activity.order.orderId ?: "")
    }

    override fun showToast(): Boolean {
        return shouldShow
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }
}

class FinishActivityCallback(
    private val shouldShow: Boolean,
    private val host: LifecycleHost,
    baseHost: LifecycleHost,
    private val activity: RCOrderFinishedDetailNewActivity,
    owner: RCOrderFinishedDetailNewActivity
) : RespSubscriber<JsonObject>(baseHost) {

    override fun onSuccess(resp: JsonObject?, msg: String?) {
        activity.finish()
    }

    override fun showToast(): Boolean {
        return shouldShow
    }

    /**
     * Base error handling runs first, then the activity's own error hook gets the message.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        activity.onRequestError(msg)
    }
}

class LoadOrderCallback(
    private val shouldShow: Boolean,
    private val host: LifecycleHost,
    baseHost: LifecycleHost,
    private val activity: RCOrderFinishedDetailNewActivity
) : RespSubscriber<Order>(baseHost) {

    /**
     * A null body is ignored, so the previous order and the screen stay as they were.
     */
    override fun onSuccess(resp: Order?, msg: String?) {
        if (resp != null) {
            activity.order = resp
            activity.refreshUi()
        }
    }

    override fun showToast(): Boolean {
        return shouldShow
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }
}

class ReloadOrderCallback(
    private val shouldShow: Boolean,
    private val host: LifecycleHost,
    baseHost: LifecycleHost,
    private val activity: RCOrderFinishedDetailNewActivity,
    private val orderId: String,
    owner: RCOrderFinishedDetailNewActivity
) : RespSubscriber<JsonObject>(baseHost) {

    /**
     * Marks the order as changed, then reloads using the id fixed at construction rather than the
     * activity's current order id.
     */
    override fun onSuccess(resp: JsonObject?, msg: String?) {
        activity.orderChanged = true
        activity.loadOrderInfo(orderId)
    }

    override fun showToast(): Boolean {
        return shouldShow
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        activity.onRequestError(msg)
    }
}

internal fun com.privevex.driver.ui.replace_car.OverOrderByCodeAction.requestOverByCode(
  status: Int,
  msg: String?
) {
    // Any status other than exactly 1 returns without sending a request; for example, status 0
    // does nothing.
    if (status != 1) {
        return
    }
    val url = "od/driverOrder/overByCode"
    // A null order id or coupon code is sent as an empty string.
    val requestBody =
        ErrorReporter.toRequestBody(mapOf("orderId" to (activity.order.orderId ?: ""), "code" to (couponCode.code ?: "")))
    RxUtils.applySchedulers(
        ApiEndpoints.apiService.post(
            url,
            requestBody
        )
    )
        .subscribe(
            OverOrderByCodeAction.RefreshAfterOverCallback(
                true,
                activity as LifecycleHost,
                activity as LifecycleHost,
                this
            )
        )
}

/**
 * Implementing the function type lets an instance be passed wherever an (Int, String?) -> Unit
 * callback is expected.
 */
internal class OverOrderByCodeAction(
    val activity: RCOrderFinishedDetailNewActivity,
    val couponCode: CouponCode
) : (Int, String?) -> Unit {

    override fun invoke(status: Int, msg: String?) {
        requestOverByCode(status, msg)
    }

    class RefreshAfterOverCallback(
      private val shouldShow: Boolean,
      private val host: LifecycleHost,
      baseHost: LifecycleHost,
      private val that: OverOrderByCodeAction
    ) :
        RespSubscriber<JsonObject>(baseHost) {
        override fun showToast(): Boolean {
            return shouldShow
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }

        /**
         * Recording is stopped before the order is fetched again.
         */
        override fun onSuccess(resp: JsonObject?, msg: String?) {
            that.activity.stopRecord()
            that.activity.loadOrderInfo(that.activity.order.orderId ?: "")
        }
    }
}
