/*
 * Forwards a pushed order to RCOrderDetailActivity.onOrderPush when the action is invoked.
 */
package com.privevex.driver.application

import android.app.Activity
import android.content.Context
import com.privevex.driver.models.PushOrder
import com.privevex.driver.ui.replace_car.RCOrderDetailActivity

/**
 * activity must be an RCOrderDetailActivity, or the cast throws ClassCastException.
 */
class OrderDetailShowAction(private val activity: Activity, private val handler: PushMessageHandler, private val order: PushOrder) : (Context) -> Unit {
    override fun invoke(context: Context) {
        showOrderDetail(context)
    }

    private fun showOrderDetail(context: Context) {
        (activity as RCOrderDetailActivity).onOrderPush(order)
    }
}
