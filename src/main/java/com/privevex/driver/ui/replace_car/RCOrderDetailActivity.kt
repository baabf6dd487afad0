/*
 * The order page: the driver's current trip, run step by step in RCTripFragment. Starters pass the
 * order ("data": Order) or its id ("orderId"), which is loaded from od/driver/getOrderInfo. The
 * title bar offers cancelling (RCCancelOrderActivity) until the trip has started; the trip asks
 * for a destination through editOrder (ChangeTripActivity). Pushes about the order reload it (an
 * order dispatched to the driver, code 21, is shown in its place), and an order past the trip
 * (state 8 and later: to be paid, done, cancelled) opens its finished page while this one closes.
 * A trip recording an earlier trip left un-uploaded is sent again here.
 */
package com.privevex.driver.ui.replace_car

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.applySchedulers
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.models.Order
import com.privevex.driver.models.PushOrder
import com.privevex.driver.models.TripOrder
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.replace_car.fragments.RCTripFragment
import com.privevex.driver.ui.replace_car.net.RCApi
import com.yqtravel.driver.R
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class RCOrderDetailActivity : TitleActivity() {
    private var order = Order()
    private var orderId = ""
    private var fragment: RCTripFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        title = "订单详情"
        rightTextView().text = "取消订单"
        rightTextView().setOnClickListener {
            startActivityForResult<RCCancelOrderActivity>(REQUEST_CANCEL, "id" to currentOrder().orderId)
        }
        RCApi.retryUploadRecord(this)
        val data = intent.getSerializableExtra("data") as Order?
        if (data != null) {
            bindOrder(data)
        } else {
            orderId = intent.getStringExtra("orderId") ?: ""
            loadOrder()
        }
    }

    private fun currentOrder() = fragment?.order ?: order

    private fun loadOrder() {
        showLoading()
        ApiEndpoints.getApiService().post("od/driver/getOrderInfo", mapOf("orderId" to orderId))
            .applySchedulers()
            .subscribe(object : RespSubscriber<Order>(this) {
                override fun onSuccess(resp: Order?, msg: String?) {
                    resp?.let { bindOrder(it) }
                }
            })
    }

    /** Shows the order in the trip page, or hands an order past the trip to its finished page. */
    private fun bindOrder(data: Order) {
        order = data
        orderId = data.id ?: orderId
        if ((data.state ?: 0) >= 8) {
            startActivity<RCOrderFinishedDetailNewActivity>("data" to data)
            setResult(Activity.RESULT_OK)
            finish()
            return
        }
        val shown = fragment
        if (shown == null) {
            val trip = TripOrder(data.id).apply { orderList = mutableListOf(data) }
            fragment = RCTripFragment.instance(trip).also {
                supportFragmentManager.beginTransaction().replace(R.id.fl_trip, it).commitAllowingStateLoss()
            }
        } else {
            shown.refresh(data)
        }
        updateOrderState()
    }

    /** The trip page redrew itself; with reload the order is fetched again first. */
    fun onTripRefreshed(reload: Boolean) {
        if (reload) loadOrder() else updateOrderState()
    }

    /** Cancelling is offered until the trip has started (state 7). */
    fun updateOrderState() {
        rightTextView().visibility = if ((currentOrder().state ?: 0) < 7) View.VISIBLE else View.GONE
    }

    /** The trip has no destination yet: the driver sets it, then the order is reloaded. */
    fun editOrder() {
        val cur = currentOrder()
        startActivityForResult<ChangeTripActivity>(REQUEST_CHANGE, "depAddress" to cur.depAddress, "orderId" to cur.orderId)
    }

    /** A pushed order (code 21) reached the open page: the pushed order is loaded and shown. */
    fun onOrderPush(push: PushOrder?) {
        orderId = push?.orderId ?: orderId
        onTripRefreshed(true)
    }

    /** The order was changed on the server (reassigned, cancelled, remark: codes 29, 32, 425). */
    fun onOrderChanged(orderId: String, code: Int) = onTripRefreshed(true)

    /** The trip came back changed from a screen the trip page opened. */
    fun onOrderChanged(trip: TripOrder, type: Int) {
        fragment?.onParentOrderChanged(trip)
    }

    /** The order was completed elsewhere (code 34). */
    fun onOrderCompleted(orderId: String) = onTripRefreshed(true)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_CANCEL -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            REQUEST_CHANGE -> loadOrder()
        }
    }

    companion object {
        private const val REQUEST_CANCEL = 11
        private const val REQUEST_CHANGE = 12
    }
}
