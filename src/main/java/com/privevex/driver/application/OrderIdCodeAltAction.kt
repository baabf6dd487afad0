/*
 * When invoked, it passes an order id and code to RCOrderDetailActivity.onOrderChanged, the same as
 * OrderIdCodeAction.
 */
package com.privevex.driver.application

import android.app.Activity
import android.content.Context
import com.privevex.driver.ui.replace_car.RCOrderDetailActivity

/**
 * activity must be an RCOrderDetailActivity, or the cast throws ClassCastException.
 */
class OrderIdCodeAltAction(private val activity: Activity, private val handler: PushMessageHandler, private val orderId: String, private val code: Int) : (Context) -> Unit {

    override fun invoke(context: Context) {
        showOrderIdCodeAlt(context)
    }

    private fun showOrderIdCodeAlt(context: Context) {
        (activity as RCOrderDetailActivity).onOrderChanged(orderId, code)
    }
}
