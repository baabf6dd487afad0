/*
 * Shows a price breakdown for a car type passed in the launching Intent under "data", formatting
 * each fee with RxUtils.formatNumber plus a yuan suffix. The total is cost minus coupon with its
 * unit resized, and the rain-fee row is hidden only when that fee is present and truncates to
 * zero.
 */
package com.privevex.driver.ui.replace_car.create_order

import android.os.Bundle
import android.widget.TextView
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.RxUtils
import cn.kt.baselib.utils.SpanBuilder
import com.privevex.driver.models.CarType
import com.yqtravel.driver.R
import kotlinx.android.synthetic.main.activity_replace_order_price_detail.*

class RCOrderPriceDetailActivity : TitleActivity() {

    // Read on first access in onCreate; a missing extra or another type makes the cast throw.
    private val carType: CarType by lazy {
        intent.getSerializableExtra("data") as CarType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replace_order_price_detail)
        setTitle("价格明细")
        // Both cost and couponMoney must be non-null or this throws; a cost of 30 and a coupon of
        // 5 give 25 before formatting.
        val totalMoney = RxUtils.formatNumber(carType.cost!! - carType.couponMoney!!) + "元"
        // Size 14 is applied only to the trailing unit character
        tv_total_money.text = SpanBuilder(totalMoney).size(totalMoney.length - 1, totalMoney.length, 14).build()
        tv_start_price.text = RxUtils.formatNumber(carType.startFee) + "元"
        tv_mile.text = "公里数（${RxUtils.formatNumber(carType.orderKm)}km）"
        tv_mile_price.text = RxUtils.formatNumber(carType.orderFee) + "元"

        tv_time.text = "时长费（${carType.orderTimeMin}min）"
        tv_time_price.text = RxUtils.formatNumber(carType.orderTimeFee) + "元"
        tv_distance.text = "-${RxUtils.formatNumber(carType.couponMoney)}元"


        tv_longFee.text = RxUtils.formatNumber(carType.longFee) + "元"
        tv_nightKmFe.text = RxUtils.formatNumber(carType.nightKmFee) + "元"
        tv_nightTimeFee.text = RxUtils.formatNumber(carType.nightTimeFee) + "元"


        val rainFee = carType.rainFee
        // A null rainFee takes the else branch and the row is shown, while 0.4 truncates to 0 and
        // hides it.
        if (rainFee != null && rainFee.toInt() == 0) {
            RxUtils.hide(rl_rain_price)
        } else {
            RxUtils.show(rl_rain_price)
            tv_rain_price.text = RxUtils.formatNumber(carType.rainFee) + "元"
        }
    }

    private fun setMoneyUI(view: TextView, text: String) {
        view.text = SpanBuilder(text).size(0, text.length, 14).build()
    }
}
