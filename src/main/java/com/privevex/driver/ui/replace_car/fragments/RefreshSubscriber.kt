/*
 * Replaces OrderListFragment's items with a full refreshed list and then redraws the adapter.
 */
package com.privevex.driver.ui.replace_car.fragments

import cn.kt.baselib.view.LifecycleHost
import com.privevex.driver.models.Order
import com.privevex.driver.net.RespSubscriber

class RefreshSubscriber(
    private val shouldShow: Boolean,
    private val lifecycleHost: LifecycleHost,
    host: LifecycleHost,
    private val fragment: OrderListFragment
) : RespSubscriber<ArrayList<Order>>(host) {
    override fun onSuccess(data: ArrayList<Order>?, msg: String?) {
        fragment.items.clear()
        // A null response leaves the list empty after the clear above.
        if (data != null) fragment.items.addAll(data)
        fragment.adapter.notifyDataSetChanged()
    }

    override fun showToast(): Boolean = shouldShow

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }
}
