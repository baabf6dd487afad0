/*
 * When invoked, it passes only the order id to RCOrderDetailActivity.onOrderCompleted.
 */
package com.privevex.driver.application

import android.app.Activity
import android.content.Context
import com.privevex.driver.ui.replace_car.RCOrderDetailActivity

/**
 * 仅显示订单ID
 */
class OrderIdOnlyAction(private val activity: Activity, private val handler: PushMessageHandler, private val orderId: String
) : (Context) -> Unit {
    /**
     * activity must be an RCOrderDetailActivity, or the cast throws ClassCastException.
     */
    override fun invoke(context: Context) {
        showOrderIdOnly(context)
    }

    private fun showOrderIdOnly(context: Context) {
        (activity as RCOrderDetailActivity).onOrderCompleted(orderId)
    }
}
