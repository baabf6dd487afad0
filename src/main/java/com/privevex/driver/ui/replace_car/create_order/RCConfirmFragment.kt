/*
 * Loads fare quotes for each car type using the CallOrderBody passed in the arguments, preselects
 * the first quote and writes its fare, coupon and user into that same body. It then shows the
 * confirm button and starts a countdown. Confirming posts the body to create an order; the
 * returned id is used to fetch the order, and that result either opens the order detail page or
 * closes pages stacked above an existing one. Three inner subscribers carry these steps in order:
 * cost list, then create order, then order info. The countdown shares allTime with the cost
 * callback, and onDestroy cancels it.
 */
package com.privevex.driver.ui.replace_car.create_order

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.kt.baselib.view.LifecycleHost
import cn.kt.baselib.fragment.BaseFragment
import cn.kt.baselib.utils.SpanBuilder
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.utils.formatNumber
import cn.kt.baselib.utils.DateUtils
import cn.kt.baselib.utils.optString
import cn.kt.baselib.utils.show

import com.privevex.driver.application.MApplication
import com.privevex.driver.models.CallOrderBody
import com.privevex.driver.models.CarType
import com.privevex.driver.models.Order
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.replace_car.RCOrderDetailActivity
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R

import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.support.v4.startActivity

import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask

import com.google.gson.JsonObject

class RCConfirmFragment : BaseFragment() {

    /**
     * Set only when both the departure and destination flags equal "1"; the fare then uses
     * linePointCost instead of cost.
     */
    private var isRecommendPoint = false
    override fun contentViewId(): Int {
        return R.layout.fragment_replace_car_confirm
    }
    /**
     * Runs on first visibility. The price-detail click does nothing until the cost list has filled
     * mCarTypes, and it always shows the first car type.
     */
    override fun onFirstVisibleToUser() {
        isRecommendPoint = callBody.isDepPoint == "1" && callBody.isDestPoint == "1"
        view!!.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            activity?.run { ErrorReporter.hideKeyboard(this) }
            createOrder()
        }

        view!!.findViewById<LinearLayout>(R.id.ll_future_price).setOnClickListener {
            if (mCarTypes.isEmpty()) return@setOnClickListener
            startActivity<RCOrderPriceDetailActivity>("data" to mCarTypes[0])
        }
        showLoading()
        getData()
    }

    private var timer: Timer? = null

    // Counts down the time left to confirm the order, once per second
    private fun startOrderTime() {
        // The Timer runs on its own background thread, first firing one second after scheduling
        // and then every second.
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Ticks that come after the view is gone, or while the label is missing, return
                // before decrementing, so allTime only counts down while the label exists.
                if (this@RCConfirmFragment.view == null || this@RCConfirmFragment.view?.findViewById<View>(
                        R.id.tv_order_time
                    ) == null
                ) {
                    return
                }
                // Decremented on the timer thread, then shown on the UI thread as minutes:seconds;
                // for example, 125 shows 02:05.
                allTime--
                this@RCConfirmFragment.requireActivity().runOnUiThread {
                    if (this@RCConfirmFragment.view?.findViewById<View>(R.id.tv_order_time) == null) {
                        return@runOnUiThread
                    }
                    this@RCConfirmFragment.view!!.findViewById<TextView>(R.id.tv_order_time)
                        .text = String.format(
                        "%02d:%02d",
                        allTime / 60,
                        allTime % 60
                    )
                }
                // At zero the task cancels itself. Only when hosted by CreateOrderActivity does it
                // show the timeout toast and go back.
                if (allTime == 0) {
                    cancel()
                    this@RCConfirmFragment.requireActivity().runOnUiThread {
                        if (this@RCConfirmFragment.activity is CreateOrderActivity) {
                            Toast.makeText(
                                this@RCConfirmFragment.requireActivity(),
                                "创建订单超时",
                                Toast.LENGTH_SHORT
                            ).show()
                            (this@RCConfirmFragment.activity as CreateOrderActivity).onBackPressed()
                        }
                    }
                }
            }
        }, 1000, 1000)
    }

    /**
     * Cancelling here stops further ticks from touching the fragment after destruction.
     */
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * Read lazily on first use. The cast to a non-null type throws if the "data" argument is
     * absent.
     */
    private val callBody by lazy { arguments?.getSerializable("data") as CallOrderBody }
    /**
     * Seconds left to confirm; the default 180 is replaced by callBody.orderTime when the cost
     * list arrives.
     */
    private var allTime = 180
    private var carType: String = ""
    private var couponId: String = ""
    /**
     * Quotes from the last cost-list response; index 0 is the one preselected and priced.
     */
    private val mCarTypes = ArrayList<CarType>()
    /**
     * Sends the coordinates, the locally stored userId when one exists, and the booking fields.
     * The response is handled by CallCostSubscriber.
     */
    private fun getData() {
        val params: MutableMap<String, String> = mutableMapOf(
            "depLat" to callBody.depLat.toString(),
            "depLon" to callBody.depLon.toString(),
            "destLat" to callBody.destLat.toString(),
            "destLon" to callBody.destLon.toString()
        )
        val userId = MMKV.defaultMMKV().decodeString("userId")
        if (!userId.isNullOrEmpty()) {
            params["userId"] = userId
        }
        // For a booking (isBooking == 1) the stored riding time is sent; otherwise the current
        // time formatted by DateUtils.format.
        val ridingTime = if (callBody.isBooking == 1)
            callBody.ridingTime
        else
            DateUtils.format(System.currentTimeMillis())

        params["cityId"] = callBody.depCityId
        params["cityCode"] = callBody.depAdCode
        params["isAppointmentOrder"] = callBody.isBooking.toString()
        params["ridingTime"] = ridingTime
        params["name"] = callBody.name
        params["phone"] = callBody.phone

        ApiEndpoints.getApiService().post("od/driverOrder/callCostList", ErrorReporter.toJsonBody(params))
            .applySchedulers().subscribe(CallCostSubscriber(true, this))
    }

    /**
     * Shows the original price struck through and the price after the coupon. For example, money
     * 50.0 with discount 10.0 shows "40.0元" and a struck-through 50.
     */
    private fun refreshMoneyUI(money: Double, discount: Double) {
        view!!.findViewById<TextView>(R.id.tvPrePrice).run {
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }
        view!!.findViewById<TextView>(R.id.tvPrice).run {
            // Subtracts in decimal, so 41.01 - 5.0 shows "36.01" with no binary rounding tail;
            // the result keeps a trailing ".0" that formatNumber may drop.
            text = BigDecimal.valueOf(money).subtract(BigDecimal.valueOf(discount)).toString() + "元"
        }

        view!!.findViewById<TextView>(R.id.tvPrePrice).run {
            text = money.formatNumber()
        }

        view!!.findViewById<TextView>(R.id.tvDiscount).show()
        val discountText = discount.formatNumber()
        val disTxt = "优惠券减免 ${discountText}元"
        // Highlight the discount amount that follows the 6-character prefix
        val spanBuilder = SpanBuilder(disTxt)
        // Colours from index 6 to 6 plus the amount's length; a discount of "10" colours
        // characters 6 to 8.
        spanBuilder.foreground(context!!, 6, discountText.length + 6, R.color.deep_red)
        view!!.findViewById<TextView>(R.id.tvDiscount).run {
            text = spanBuilder.build()
        }

    }

    /**
     * Recomputes the fare from the first selected car type as the per-person price times
     * ridingNum; a null price counts as 0. For example, cost 12.5 with ridingNum 2 gives 25.0.
     * Nothing changes when no type is selected.
     */
    private fun calMoney() {
        val selectedList = mCarTypes.filter { it.isSelected }
        if (selectedList.isNotEmpty()) {
            val carType = selectedList[0]
            val ridingNum = callBody.ridingNum.toInt()
            callBody.money =
                if (isRecommendPoint)
                    (carType.linePointCost ?: 0.0) * ridingNum
                else (carType.cost ?: 0.0) * ridingNum
        }
    }

    /**
     * Stamps driverId from the same MMKV key that getData reads as userId, then posts the whole
     * body as a map.
     */
    private fun createOrder() {
        showLoading()
        val driverId = MMKV.defaultMMKV().decodeString("userId")
        callBody.driverId = driverId
        ApiEndpoints.getApiService().post(
            "od/driverOrder/comfirmCall",
            ErrorReporter.toJsonBody(callBody.toMap())
        ).applySchedulers().subscribe(CreateOrderSubscriber(true, this))
    }

    /**
     * The loading dialog is not cancelable while the new order is fetched.
     */
    private fun getOrderDetail(id: String) {
        showLoading(cancelable = false)
        val params = mapOf("orderId" to id)
        ApiEndpoints.getApiService().post("od/driver/getOrderInfo", ErrorReporter.toJsonBody(params))
            .applySchedulers()
            .subscribe(OrderInfoSubscriber(true, this))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * errorToastEnabled is returned from showToast; every call site passes true.
     */
    inner class OrderInfoSubscriber(
        private val errorToastEnabled: Boolean,
        host: LifecycleHost
    ) : RespSubscriber<Order>(host) {
        override fun onSuccess(resp: Order?, msg: String?) {
            resp ?: return
            // Copies MApplication.activities, so finishing activities does not change the list being walked.
            if (this@RCConfirmFragment.activity!!.application is MApplication) {

                val acts = ArrayList(MApplication.activities)
                val idx =
                    acts.indexOfFirst { it is RCOrderDetailActivity }

                if (idx != -1) {
                    // Close the pages opened after the existing order detail page, this one
                    // included, so the user is back on that page
                    val removeItems = acts.subList(idx + 1, acts.size)
                    removeItems.forEach {
                        it?.finish()
                    }

                    return
                }

                // Without an existing detail page, the order is opened with request code 1 and the
                // host activity is finished.
                startActivityForResult(
                    intentFor<RCOrderDetailActivity>("data" to resp), 1
                )
                this@RCConfirmFragment.activity?.finish()

            }
        }

        override fun showToast(): Boolean {
            return errorToastEnabled
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }

    inner class CreateOrderSubscriber(
        private val errorToastEnabled: Boolean,
        host: LifecycleHost
    ) : RespSubscriber<JsonObject>(host) {
        override fun onSuccess(resp: JsonObject?, msg: String?) {
            resp ?: return

            // The orderId from the create response drives the order-detail fetch.
            getOrderDetail(resp.optString("orderId"))

        }

        override fun showToast(): Boolean {
            return errorToastEnabled
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }

    inner class CallCostSubscriber(private val errorToastEnabled: Boolean, host: LifecycleHost) :
        RespSubscriber<ArrayList<CarType>>(host) {
        /**
         * The list is cleared first, so a null response leaves it empty. The confirm button still
         * shows and the countdown still starts.
         */
        override fun onSuccess(resp: ArrayList<CarType>?, msg: String?) {
            mCarTypes.clear()

            resp?.let {
                mCarTypes.addAll(it)
            }

            if (mCarTypes.isNotEmpty()) {
                // The first quote is preselected and its id becomes serviceTypeId. For example,
                // linePointCost 20 with ridingNum 2 sets money to 40.0 on a recommended-point
                // trip.
                mCarTypes[0].isSelected = true
                carType = mCarTypes[0].id ?: ""
                callBody.serviceTypeId = carType

                val ridingNum = callBody.ridingNum.toInt()
                callBody.money =
                    if (isRecommendPoint)
                        (mCarTypes[0].linePointCost ?: 0.0) * ridingNum
                    else (mCarTypes[0].cost ?: 0.0) * ridingNum

                // Missing coupon and user fields fall back to "" or 0.0, so refreshMoneyUI shows a
                // zero discount.
                callBody.couponId = mCarTypes[0].couponId ?: ""
                callBody.couponMoney = mCarTypes[0].couponMoney ?: 0.0
                callBody.userId = mCarTypes[0].userId ?: ""


                refreshMoneyUI(callBody.money, callBody.couponMoney)
            }

            view?.findViewById<TextView>(R.id.tv_confirm)?.show()
            // The countdown restarts from orderTime, the seconds left when the passenger form was
            // confirmed, each time a cost list succeeds.
            allTime = callBody.orderTime
            startOrderTime()
        }

        override fun showToast(): Boolean {
            return errorToastEnabled
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }

}
