/*
 * One order list of the home screen's pager: "type" 0 the current orders, 1 the past ones, in pages
 * of 20 from od/driver/getOrderList. ListSubscriber applies each page (the current orders are
 * all loaded at once, as the home screen checks every one of them), RefreshSubscriber reloads the
 * list for refresh(), and a tap fetches the order and lets OrderDetailSubscriber open it.
 */
package com.privevex.driver.ui.replace_car.fragments

import android.content.Intent
import cn.kt.baselib.fragment.RecyclerFragment
import cn.kt.baselib.utils.applySchedulers
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.models.Order
import com.privevex.driver.ui.replace_car.adapter.OrderAdapter
import com.tencent.mmkv.MMKV

class OrderListFragment : RecyclerFragment() {
    private val listType by lazy { arguments?.getInt("type", 0) ?: 0 }
    private val userId by lazy { MMKV.defaultMMKV().decodeString("userId") }

    /** The driver's service module; OrderDetailSubscriber opens the orders of module "4". */
    val type: String? by lazy { MMKV.defaultMMKV().decodeString("userModule") }
    var page = 1

    /** 0 loads every page at once (current orders); otherwise a page per scroll to the end. */
    val pageCount by lazy { listType }
    val items = ArrayList<Order>()
    val adapter by lazy { OrderAdapter(items) }

    override fun setAdapter() = adapter

    fun getOrders(): List<Order> = items

    override fun onFirstVisibleToUser() {
        adapter.setOnItemClickListener { _, position ->
            val order = items[position]
            showLoading(cancelable = false)
            ApiEndpoints.getApiService().get("od/driver/getOrderInfo", mapOf("orderId" to (order.id ?: "")))
                    .applySchedulers()
                    .subscribe(OrderDetailSubscriber(true, this, this, this, order))
        }
        showEmpty("暂无订单")
        getData()
    }

    private fun request(page: Int) = ApiEndpoints.getApiService().get("od/driver/getOrderList", mapOf(
            "current" to "$page", "driverId" to userId, "size" to "20", "type" to "$listType")).applySchedulers()

    private fun getData() {
        request(page).subscribe(ListSubscriber(true, this, this, this))
    }

    /** Reloads the list from its first page. */
    fun refresh() {
        page = 1
        request(page).subscribe(RefreshSubscriber(false, this, this, this))
    }

    override fun pullDownRefresh() {
        page = 1
        getData()
    }

    override fun loadMore() {
        page++
        getData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the order screens are started with request code 1
        if (requestCode == 1) pullDownRefresh()
    }
}
