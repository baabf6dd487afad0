/*
 * Opens a detail screen for an order once its details have been fetched. The order's state picks
 * the screen: finished states open RCOrderFinishedDetailNewActivity and all others open
 * RCOrderDetailActivity. Both screens start from the fragment with request code 1, so their
 * results come back to OrderListFragment.
 */
package com.privevex.driver.ui.replace_car.fragments

import cn.kt.baselib.view.LifecycleHost
import com.privevex.driver.models.Order
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.replace_car.RCOrderDetailActivity
import com.privevex.driver.ui.replace_car.RCOrderFinishedDetailNewActivity
import org.jetbrains.anko.internals.AnkoInternals

class OrderDetailSubscriber(
    private val shouldShow: Boolean,
    private val lifecycleHost: LifecycleHost,
    host: LifecycleHost,
    private val fragment: OrderListFragment,
    private val order: Order
) : RespSubscriber<Order>(host) {
    override fun onSuccess(data: Order?, msg: String?) {
        if (data != null) {
            when {
                // States 8, 9, 20, 21 and 22 go to the finished-order screen; for example, state
                // 21 opens RCOrderFinishedDetailNewActivity, while state 5 falls to the else
                // branch.
                data.state == 8 ||
                data.state == 9 ||
                data.state == 21 ||
                data.state == 22 ||
                data.state == 20
                 -> {
                    // Navigation only happens when fragment.type is "4"; for any other type,
                    // success does nothing.
                    if (fragment.type == "4") {
                        fragment.startActivityForResult(
                            AnkoInternals.createIntent(
                                fragment.requireActivity(),
                                RCOrderFinishedDetailNewActivity::class.java,
                                arrayOf("data" to order)
                            ),
                            1
                        )
                    }
                }
                else -> {
                    if (fragment.type == "4") {
                        fragment.startActivityForResult(
                            AnkoInternals.createIntent(
                                fragment.requireActivity(),
                                RCOrderDetailActivity::class.java,
                                arrayOf("data" to data)
                            ),
                            1
                        )
                    }
                }
            }
        }
    }

    override fun showToast(): Boolean = shouldShow

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }
}
