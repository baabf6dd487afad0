/*
 * Shows one type of driver order as a paged list and opens a detail screen for a tapped order.
 * getData fetches pages of 20 for the current driver into mOrders, using the shared page counter.
 * pullDownRefresh resets page to 1 before fetching, and loadMore advances it first. A tap fetches
 * the full order, then picks a detail screen by its state. Returning from that screen with request
 * code 1 reloads the list from the first page.
 */
package com.privevex.driver.ui.replace_car.fragments

import android.content.Intent
import cn.kt.baselib.fragment.RecyclerFragment
import cn.kt.baselib.utils.applySchedulers
import com.privevex.driver.models.Order
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.replace_car.RCOrderDetailActivity
import com.privevex.driver.ui.replace_car.RCOrderFinishedDetailNewActivity
import com.privevex.driver.ui.replace_car.adapter.OrderAdapter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import org.jetbrains.anko.support.v4.startActivityForResult

class OrderDetailListFragment : RecyclerFragment() {

    /**
     * Read once from the fragment arguments on first access and sent as the type query parameter;
     * it is null when the fragment has no arguments.
     */
    private val type by lazy { arguments?.getInt("type", 0) }

    /**
     * Read lazily from the default MMKV store; userId is sent as driverId, and moduleId decides
     * which screen, if any, a tapped order opens.
     */
    private val userId by lazy { MMKV.defaultMMKV().decodeString("userId") }
    private val moduleId by lazy { MMKV.defaultMMKV().decodeString("userModule") }

    /**
     * Backs the adapter; it changes only in onSuccess, followed by notifyDataSetChanged.
     */
    val mOrders = ArrayList<Order>()
    private val orderAdapter by lazy { OrderAdapter(mOrders) }

    override fun setAdapter(): OrderAdapter {
        return orderAdapter
    }

    override fun onFirstVisibleToUser() {
        // The click position indexes mOrders directly, so the list and the adapter must stay in
        // step.
        orderAdapter.setOnItemClickListener { _, position ->
            getOrderDetail(mOrders[position])
        }
        showEmpty("无数据", imgRes = R.mipmap.home_empty)
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the first page, which replaces the list, so the pages already shown are
        // not appended again.
        page = 1
        getData()
    }

    private fun getData() {
        ApiEndpoints.getApiService().get("od/driver/getOrderListByType", mapOf(
                "current" to "$page",
                "driverId" to userId,
                "size" to "20",
                "type" to "$type"))
                .applySchedulers()
                .subscribe(object : RespSubscriber<ArrayList<Order>>(this) {
                    override fun showToast(): Boolean {
                        return true
                    }

                    override fun onSuccess(resp: ArrayList<Order>?, msg: String?) {
                        // Page 1 replaces the list; later pages append to it.
                        if (page == 1) {
                            mOrders.clear()
                        }
                        if (!resp.isNullOrEmpty()) {
                            mOrders.addAll(resp)
                        } else {
                            // An empty later page rolls the counter back: page 3 empty becomes 2,
                            // so the next loadMore asks for 3 again.
                            if (page != 1) {
                                page--
                            }
                        }
                        orderAdapter.notifyDataSetChanged()
                    }

                    // A failed later page rolls the counter back too, so it is asked for again.
                    override fun onError(code: Int, msg: String) {
                        if (page != 1) {
                            page--
                        }
                        super.onError(code, msg)
                    }
                })
    }

    private fun getOrderDetail(order: Order, type: Int = 0) {
        // Non-cancelable, so the user cannot tap again while the detail request runs.
        showLoading(cancelable = false)
        ApiEndpoints.getApiService().get("od/driver/getOrderInfo", mapOf("orderId" to "${order.id ?: ""}"))
                .applySchedulers()
                .subscribe(object : RespSubscriber<Order>(this) {
                    override fun showToast(): Boolean {
                        return true
                    }

                    override fun onSuccess(resp: Order?, msg: String?) {
                        resp?.run {
                            // states 8, 9, 20, 21 and 22 open the finished-order detail
                            if (state != 8 && state != 9 && state != 21 && state != 22 && state != 20) {

                                // Only moduleId "4" opens a screen; any other value does nothing.
                                when (moduleId) {
                                    "4" -> startActivityForResult<RCOrderDetailActivity>(1, "data" to this)
                                }


                            } else {
                                // This branch passes the list item order, while the other branch
                                // passes the fetched order.
                                when (moduleId) {

                                    "4" -> startActivityForResult<RCOrderFinishedDetailNewActivity>(1, "data" to order)
                                }

                            }
                        }
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Matches the request code 1 used in getOrderDetail.
            1 -> {
                pullDownRefresh()
            }
        }
    }

    override fun onRequestFinish() {
        super.onRequestFinish()
        // Stops the swipe spinner after each request, whether it succeeded or failed.
        refreshLayout.isRefreshing = false
    }

    /**
     * One-based page counter shared by getData, pullDownRefresh and loadMore.
     */
    private var page = 1

    override fun pullDownRefresh() {
        page = 1
        getData()
    }

    override fun loadMore() {
        ++page
        getData()
    }
}
