/*
 * Applies one page of the order list to OrderListFragment. Page 1 replaces the fragment's items
 * and later pages append to them. The shared adapter is refreshed after every response.
 */
package com.privevex.driver.ui.replace_car.fragments

import cn.kt.baselib.view.LifecycleHost
import com.privevex.driver.models.Order
import com.privevex.driver.net.RespSubscriber

class ListSubscriber(
    private val shouldShow: Boolean,
    private val lifecycleHost: LifecycleHost,
    host: LifecycleHost,
    private val fragment: OrderListFragment
) : RespSubscriber<ArrayList<Order>>(host) {
    override fun onSuccess(data: ArrayList<Order>?, msg: String?) {
        if (fragment.page == 1) {
            fragment.items.clear()
        }
        if (!data.isNullOrEmpty()) {
            fragment.items.addAll(data)
            // While pageCount is 0, every non-empty page calls loadMore right away.
            if (fragment.pageCount == 0) {
                fragment.loadMore()
            }
        } else if (fragment.page != 1) {
            // Nothing came back for this page, so step back to the last loaded one
            fragment.page--
        }
        // This runs on every success, including empty pages, so a cleared page 1 also shows as
        // empty.
        fragment.adapter.notifyDataSetChanged()
    }

    override fun showToast(): Boolean = shouldShow

    // A failed later page steps back too, so the next load asks for it again.
    override fun onError(code: Int, msg: String) {
        if (fragment.page != 1) {
            fragment.page--
        }
        super.onError(code, msg)
    }
}
