/*
 * A pushed order offered to the driver (extra "data": PushOrder, shown as a dialog): the service,
 * time, addresses, fare and remark, with a grab button. Grabbing answers the order
 * (od/driverOrder/responseOrder); the taken order opens on the order page and this closes. An order
 * taken by someone else shows the server's message.
 */
package com.privevex.driver.ui.replace_car.dialog

import android.os.Bundle
import android.widget.TextView
import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.utils.formatNumber
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.models.Order
import com.privevex.driver.models.PushOrder
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.replace_car.RCOrderDetailActivity
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import org.jetbrains.anko.startActivity

class NewRCOrderDialog : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_order)
        setFinishOnTouchOutside(false)
        val order = intent.getSerializableExtra("data") as PushOrder? ?: PushOrder()
        findViewById<TextView>(R.id.tv_service).text = order.serviceName
        findViewById<TextView>(R.id.tv_time).text = "${order.ridingTime ?: ""} ${order.ridingNum ?: ""}人"
        findViewById<TextView>(R.id.tv_start_address).text = order.depAddress
        findViewById<TextView>(R.id.tv_end_address).text = order.destAddress
        findViewById<TextView>(R.id.tv_money).text = "${order.money.formatNumber()}元"
        findViewById<TextView>(R.id.tv_remark).text = order.mark
        findViewById<TextView>(R.id.tv_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_grab).setOnClickListener { grab(order.orderId ?: "") }
    }

    private fun grab(orderId: String) {
        showLoading(cancelable = false)
        val params = mapOf("orderId" to orderId, "driverId" to MMKV.defaultMMKV().decodeString("userId"))
        ApiEndpoints.getApiService().post("od/driverOrder/responseOrder", params)
            .applySchedulers()
            .subscribe(object : RespSubscriber<Order>(this) {
                override fun onSuccess(resp: Order?, msg: String?) {
                    if (resp != null) startActivity<RCOrderDetailActivity>("data" to resp)
                    else startActivity<RCOrderDetailActivity>("orderId" to orderId)
                    finish()
                }
            })
    }
}
