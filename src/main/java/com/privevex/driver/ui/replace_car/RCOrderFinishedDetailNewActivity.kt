/*
 * Shows one ride order's details to the driver and lets them settle it by choosing a payment
 * method, entering the passenger's car model and colour, or viewing the cancellation details. The
 * order arrives either as a serialized `Order` extra or as an id that `loadOrderInfo` fetches.
 * Every network success that yields an order replaces `order` and calls `refreshUI`, which
 * rebuilds the visible layout from that single field. `finishTrip` sets the `isGetPrice` flag
 * before it reloads, so the next `refreshUI` shows the fare with payment buttons and then clears
 * the flag. The overridden `finish` reports `RESULT_OK` to the caller whenever `orderChanged` was
 * set along the way.
 *
 * Response callbacks for the finished replace-car order detail screen, each turning a network
 * result into an action on the activity. Deleting shows a toast and closes the screen with
 * RESULT_OK. The refresh callbacks fetch the order again through loadOrderInfo, and
 * LoadOrderCallback stores the fetched Order and redraws the screen. OverOrderByCodeAction is a
 * two-argument function object: when invoked with status 1, it posts the order id and coupon code,
 * and its nested callback then stops recording and reloads the order. Callbacks share state only
 * through the activity's order and orderChanged fields, and each one's showToast() returns the
 * flag it was built with.
 */
package com.privevex.driver.ui.replace_car

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import cn.kt.baselib.activity.SelectPhotoDialog
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.FileUtils
import cn.kt.baselib.utils.RxUtils
import cn.kt.baselib.utils.SpanBuilder
import cn.kt.baselib.utils.formatNumber
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.utils.hide
import cn.kt.baselib.utils.ioScheduler
import cn.kt.baselib.utils.show
import cn.kt.baselib.view.LifecycleHost
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout

import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.api.SoftViewSubscriber
import com.privevex.driver.models.CouponCode
import com.privevex.driver.models.Order
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.dialog.AuthSuccessDialog
import com.privevex.driver.ui.user.dialog.CouponDetailDialog
import com.privevex.driver.ui.user.dialog.CouponPickerDialog
import com.privevex.driver.util.ErrorReporter
import com.yqtravel.driver.R
import com.zlw.main.recorderlib.RecordManager

import com.google.gson.JsonObject

import io.reactivex.Flowable

import kotlinx.android.synthetic.main.activity_order_finished_detail_new.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.support.v4.withArguments
import org.jetbrains.anko.toast

class RCOrderFinishedDetailNewActivity : TitleActivity(),
    SwipeRefreshRecyclerLayout.OnRefreshListener {
    /**
     * Starts as an empty Order and is replaced by the intent extra or by every successful
     * getOrderInfo response; refreshUI reads only this field.
     */
    internal var order: Order = Order()
    /**
     * Lazy, so the intent is read on first use of `type` in onCreate rather than at construction,
     * when the activity has no intent yet.
     * Read in onCreate for the title and in refreshUI to choose between the continue button and
     * the track link.
     */
    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    /**
     * Holds the string returned by a successful vehicle photo upload; a failed upload leaves the
     * previous value.
     */
    private var vehicleImagePath: String = ""
    private var offlinePay: Boolean = false
    /**
     * One-shot switch: finishTrip sets it before reloading, and refreshUI clears it after drawing
     * the fare-and-payment layout once.
     */
    var isGetPrice: Boolean = false
    /**
     * Set by onOrderCanceled and a completed trip (ReloadOrderCallback); the overridden finish turns
     * it into RESULT_OK for the caller.
     */
    internal var orderChanged: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_finished_detail_new)
        // `type` comes from the "type" extra and defaults to 0, so only an explicit 1 selects the
        // first title.
        title = if (type == 1) "完成服务" else "订单详情"
        tv_continue.setOnClickListener {
            saveCarInfo()
        }
        // refreshUI locks the car model and colour fields when it prefills them from the order;
        // each edit icon re-enables its field, forces the keyboard and puts the cursor after the text.
        for ((icon, view) in listOf(img_car_type_edit to et_car_info, img_car_color_edit to et_car_color)) {
            icon.setOnClickListener {
                ErrorReporter.setEditable(view, true)
                view.isFocusable = true
                view.isFocusableInTouchMode = true
                view.requestFocus()
                val inputManager = getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED)
                view.setSelection(view.text.length)
            }
        }
        // With a full order in the intent, the state decides whether to complete the trip, draw
        // straight away or fetch fresher data first.
        if (intent.hasExtra("data")) {
            order = intent.getSerializableExtra("data") as Order
            if (order.state == 7) {
                finishTrip()
            } else if (order.state == 8 || order.state == 9) {
                var id = order.orderId ?: ""
                if (id.isEmpty()) {
                    id = order.id ?: ""
                }

                // The intent copy is drawn as is only when a payment type is set and userInfoSate
                // is non-empty and not "0"; for example payType 0 or userInfoSate "0" always
                // triggers a fresh getOrderInfo fetch.
                if (order.payType != 0 && !order.userInfoSate.isNullOrEmpty() && !order.userInfoSate.equals("0")) {
                    refreshUI()
                } else {
                    loadOrderInfo(id)
                }
            } else {
                refreshUI()
            }
        } else {
            // Without a serialized order only an id is passed, so the screen shows the loading
            // state until getOrderInfo returns.
            val id = intent.getStringExtra("id")
            showLoading()
            loadOrderInfo(id)
        }
        iv_veh_photo.setOnClickListener {
            // Request code 0 is the one onActivityResult checks for the picked photo path.
            startActivityForResult<SelectPhotoDialog>(0)
        }
        // The driver confirms first; only result code 1 submits the payment type and stops the
        // recorder.
        tv_pay_online.setOnClickListener {
            AuthSuccessDialog().apply {
                withArguments("msg" to "是否让顾客线上支付")
                setCallback { code, _ ->
                    if (code == 1) {
                        submitPayType("")
                        stopRecord()
                    }
                }
            }.show(supportFragmentManager, "online")
        }
        // State 9 relabels this button "下一步" (refreshUI): it then goes on without asking.
        tv_pay_down_line.setOnClickListener { view ->
            if (TextUtils.equals((view as TextView).text, "下一步")) {
                submitPayType("5")
                stopRecord()
            } else {
                AuthSuccessDialog().apply {
                    withArguments("msg" to "是否已收到顾客现金")
                    setCallback { code, _ ->
                        if (code == 1) {
                            submitPayType("5")
                            stopRecord()
                        }
                    }
                }.show(supportFragmentManager, "down")
            }
        }
        // The picker hands back a CouponCode only with result code 1 and non-null data; anything
        // else closes silently.
        tv_coupon_code.setOnClickListener {
            CouponPickerDialog().apply {
                setResultListener { code, data ->
                    if (code == 1 && data != null) {
                        showCouponDialog(data)
                    }
                }
            }.showDialog(supportFragmentManager, "coupon")
        }
    }


    /**
     * Passes the order amount and the coupon amount to the detail dialog; confirming there pays the
     * order with the code (OverOrderByCodeAction), then stops the recording and reloads.
     */
    private fun showCouponDialog(data: CouponCode) {
        CouponDetailDialog().apply {
            withArguments(
                "data_order_money" to order.money,
                "data_coupon_money" to data.money
            )
            setResultListener(OverOrderByCodeAction(this@RCOrderFinishedDetailNewActivity, data))
        }.showDialog(supportFragmentManager, "coupon")
    }

    /**
     * Posts the order id with the given payment type; on success the caller gets RESULT_OK and the
     * screen closes. Callers stop the recorder right after starting this request, not after it
     * succeeds.
     */
    private fun submitPayType(type: String) {
        val params = mapOf(
                "orderId" to (order.orderId ?: ""),
                "payType" to type
            )
        ApiEndpoints.getApiService().post("od/driverOrder/payType", params).applySchedulers()
            .subscribe(object : RespSubscriber<Any?>(this) {
                override fun onSuccess(data: Any?, msg: String?) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
    }


    /**
     * Only state 7 is completed; any other state just closes the screen. isGetPrice is set before
     * the request, so the reload triggered on success draws the fare and payment layout.
     */
    private fun finishTrip() {
        if (order.state != 7) {
            finish()
        } else {
            isGetPrice = true
            val id = order.orderId ?: ""
            val params = mapOf("orderId" to id)

            // Failures go to onOrderCanceled, which reloads only when the error text reports the
            // order as cancelled.
            ApiEndpoints.getApiService().post("od/driverOrder/completeTheTravel/v2", params).applySchedulers()
                .subscribe(ReloadOrderCallback(true, this, this, this, id, this))
        }
    }

    internal fun stopRecord() {
        RecordManager.getInstance().stop()
    }

    /**
     * When the order already has userInfoSate set and not "0", the fields are read-only and the
     * button just closes; otherwise both trimmed fields must be non-empty before anything is
     * posted.
     */
    private fun saveCarInfo() {
        if (!order.userInfoSate.isNullOrEmpty() && !order.userInfoSate.equals("0")) {
            finish()
        } else {
            val carType = et_car_info.text.toString().trim()
            val carColor = et_car_color.text.toString().trim()
            if (carType.isEmpty()) {
                toast("请输入车辆型号")
                return
            }
            if (carColor.isEmpty()) {
                toast("请输入车辆颜色")
                return
            }
            showLoading(cancelable = false)
            // Falls back to `id` when `orderId` is null or empty, the same rule onCreate uses for
            // state 8 and 9.
            var id = order.orderId ?: ""
            if (id == "") {
                id = order.id ?: ""
            }

            val params = mapOf(
                    "orderId" to id,
                    "vehicleColor" to carColor,
                    "vehicleModel" to carType,
                    "vehicleNoImg" to vehicleImagePath
                )
            // The non-cancelable loading state from above stays up until this request completes;
            // success simply closes the screen.
            ApiEndpoints.getApiService().post("od/driverOrder/saveOrderInfo", params).applySchedulers()
                .subscribe(FinishActivityCallback(true, this, this, this, this))
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts only a successful result for request code 0 with data; the preview is shown from
        // the local file before the upload starts.
        if (Activity.RESULT_OK == resultCode && 0 == requestCode && null != data) {
            val imgPath = data.getStringExtra(SelectPhotoDialog.RESULT_PATH)
            iv_veh_photo.setImageURI("file://" + imgPath)
            uploadImg(imgPath)
        }
    }

    /**
     * An empty path stops with a prompt and sends nothing to the server.
     */
    private fun uploadImg(imgPath: String) {
        if (imgPath.isEmpty()) {
            toast("请上传车辆照片")
            return
        }

        showLoading("图片上传中...", false)
        // The single-item Flowable lets ioScheduler move file conversion and upload off the main
        // thread, and applySchedulers delivers the uploaded path back on it.
        val imageFuture = Flowable.just("")
            .ioScheduler()
            .flatMap {
                val file = FileUtils.getFile(imgPath)
                ApiEndpoints.uploadFile(this@RCOrderFinishedDetailNewActivity, file)
            }
            .applySchedulers()
        // Subscribing this SoftViewSubscriber starts the upload; the super calls run before the
        // field update or the failure toast.
        object : SoftViewSubscriber<String>(this) {
            override fun onNext(data: String?) {
                super.onNext(data)
                vehicleImagePath = data.toString()
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                toast("图片上传失败")
            }
        }.also { imageFuture.subscribe(it) }
    }


    /**
     * Matches the error message text, so a null message or any other failure leaves the screen
     * unchanged.
     */
    internal fun onOrderCanceled(message: String?) {
        if (message != null && message.contains("订单已取消")) {
            orderChanged = true
            loadOrderInfo(order.orderId ?: "")
        }
    }

    /**
     * Every successful fetch replaces `order` wholesale and redraws; there is no merge with the
     * previous copy.
     */
    internal fun loadOrderInfo(id: String) {
        val params = mapOf("orderId" to id)
        ApiEndpoints.getApiService().post("od/driver/getOrderInfo", params).applySchedulers()
            .subscribe(LoadOrderCallback(true, this, this, this))
    }

    /**
     * Success reports RESULT_OK so the caller can drop the deleted record before this screen
     * closes.
     */
    private fun deleteOrder() {
        showLoading()
        val id = order.orderId ?: ""
        val params = mapOf("orderId" to id)
        ApiEndpoints.getApiService().post("driver/home/deleteParentOrder", params).applySchedulers()
            .subscribe(DeleteOrderCallback(true, this, this, this))
    }

    /**
     * Deletion runs only after confirmation with result code 1.
     */
    private fun showDeleteDialog() {
        AuthSuccessDialog().apply {
            withArguments("msg" to "您确定要删除该订单记录么？删除不可恢复！")
            setCallback { code, _ ->
                if (code == 1) {
                    deleteOrder()
                }
            }
        }.show(supportFragmentManager, "del")
    }

    /**
     * Because every close path goes through here, a detected cancellation reaches the caller as
     * RESULT_OK even after a plain back or continue.
     */
    override fun finish() {
        if (orderChanged) {
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }

    /**
     * Required by SwipeRefreshRecyclerLayout.OnRefreshListener; data on this screen comes only
     * through loadOrderInfo.
     */
    override fun onRefresh() {
    }

    override fun onLoadMore() {
    }

    /**
     * The fare view: fee rows and total; while [paying], the payment buttons the order allows
     * instead of the continue button.
     */
    private fun showFare(paying: Boolean) {
        rl_carInfo.hide()
        fl_container.show()
        rl_top.show()
        if (paying) {
            tv_continue.hide()
            ll_pay_type.show()
            // Each payment button is visible only when its flag on the order equals exactly 1.
            if (order.onlinePay != 1) {
                tv_pay_online.hide()
            } else {
                tv_pay_online.show()
            }
            if (order.offlinePay != 1) {
                tv_pay_down_line.hide()
            } else {
                tv_pay_down_line.show()
            }
            if (order.qrPay != 1) {
                tv_coupon_code.hide()
            } else {
                tv_coupon_code.show()
            }
        } else {
            tv_continue.show()
            ll_pay_type.hide()
        }
        ll_finish.show()
        rl_canceled.hide()
        tv_start_price.text = "${order.startFee.formatNumber()}元"
        tv_mile.text = "公里数（${(order.orderKm.formatNumber())}km）"
        tv_mile_price.text = "${order.orderFee.formatNumber()}元"
        tv_time.text = "时长费（${order.orderTimeMin}min）"
        tv_time_price.text = "${(order.orderTimeFee.formatNumber())}元"
        tv_waitTime.text = "等待费（${(order.orderWaitMin.toString())}min）"
        tv_waitTime_price.text = "${order.orderWaitFee.formatNumber()}元"
        tv_distance.text = "-${order.couponMoney.formatNumber()}元"
        tv_longFee.text = "${order.orderLongFee.formatNumber()}元"
        tv_nightKmFe.text = "${(order.orderNightKmFee.formatNumber())}元"
        tv_nightTimeFee.text = "${order.orderNightTimeFee.formatNumber()}元"
        tv_coupon.text = "${order.couponMoney.formatNumber()}元"
        // A null rain fee falls to the else branch and keeps the row visible.
        if (order.rainFee != null && order.rainFee!!.toInt() == 0) {
            rl_rain_price.hide()
        } else {
            rl_rain_price.show()
            tv_rain_price.text = "${(order.rainFee.formatNumber())}元"
        }
        val price = "${order.payMoney.formatNumber()}元"
        // Only the last character, the unit suffix, is resized; for a text of "25.5元" (length
        // 5) the span runs from 4 to 5.
        tv_total_money.text = SpanBuilder(price).size(price.length - 1, price.length, 14).build()
    }

    /**
     * Fills the address, time and remark rows, then picks one layout: the fare-with-payment view
     * when isGetPrice is set, otherwise a view chosen by order.state. States outside 8, 9 and 20
     * to 22 leave the rest of the views as the layout inflated them.
     */
    internal fun refreshUI() {
        tv_date.text = order.parseTime()
        tv_start_address.text = order.depAddress
        tv_end_address.text = order.destAddress
        // The remark row is hidden for both null and empty marks.
        if (order.mark == null || order.mark!!.isEmpty()) {
            tv_remark.hide()
        } else {
            tv_remark.show()
            tv_remark.text = order.mark
        }
        if (isGetPrice) {
            showFare(true)
            // In state 9 the offline button is the only one left, with a new label, whatever the
            // order's payment flags say.
            if (order.state == 9) {
                tv_pay_down_line.text = "下一步"
                tv_pay_down_line.show()
                tv_coupon_code.hide()
                tv_pay_online.hide()
            }
            // Cleared here so a later reload, for example after a cancellation, is drawn by state
            // instead of again as a fare view.
            isGetPrice = false
        } else {
            when (order.state) {
                7 -> {
                }
                8, 9 -> {
                    // A nonzero payType means payment is done; userInfoSate "1" then shows the
                    // fare summary, and any other value shows the car model and colour form.
                    if (order.payType != 0) {
                        if (order.userInfoSate.equals("1")) {
                            showFare(false)
                            // Type 1 labels the bottom button for continuing; other types get a
                            // top-right link that opens TrackActivity with the current order.
                            if (type == 1) {
                                tv_continue.text = "继续接单"
                                tv_continue.show()
                            } else {
                                rightTextView().text = "查看轨迹"
                                rightTextView().setOnClickListener {
                                    startActivity<TrackActivity>("data" to order)
                                }
                            }
                        } else {
                            rl_carInfo.show()
                            tv_continue.show()
                            ll_pay_type.hide()
                            fl_container.hide()
                            rl_top.hide()
                            ll_vehPhoto.hide()
                            if (order.createOderType == 3) {
                                ll_vehPhoto.show()
                            }
                            tv_continue.text = "确定"
                            // The first userInfo entry prefills the form and locks both fields;
                            // the edit icons above unlock them.
                            if (order.userInfo?.isNotEmpty() == true) {
                                et_car_info.setText(order.userInfo!![0].vehicleModel)
                                et_car_color.setText(order.userInfo!![0].vehicleColor)
                                ErrorReporter.setEditable(et_car_info, false)
                                ErrorReporter.setEditable(et_car_color, false)
                            }
                        }
                    } else {
                        showFare(true)
                    }

                }
                // Cancelled states hide the fare block and show who cancelled, the cancel fee in
                // "#0.00" format and the reason, with a fixed placeholder when reasonMark is null
                // or empty.
                20, 21, 22 -> {
                    title = "订单详情"
                    ll_finish.hide()
                    rl_canceled.show()
                    when (order.state) {
                        20 -> tv_cancel_by.text = "用户取消"
                        21 -> tv_cancel_by.text = "司机取消"
                        22 -> tv_cancel_by.text = "平台取消"
                    }
                    tv_cost.text = "¥" + order.cancelMoney.formatNumber("#0.00")
                    tv_reason.text = order.reason
                    tv_detail.text = if (order.reasonMark.isNullOrEmpty()) "无" else order.reasonMark
                }
            }
        }
    }
}

class DeleteOrderCallback(
    private val shouldShow: Boolean,
    private val host: LifecycleHost,
    baseHost: LifecycleHost,
    private val activity: RCOrderFinishedDetailNewActivity
) : RespSubscriber<JsonObject>(baseHost) {

    /**
     * The result is set before finish() so that it reaches the screen that started this activity.
     */
    override fun onSuccess(resp: JsonObject?, msg: String?) {
        Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show()
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun showToast(): Boolean {
        return shouldShow
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }
}

class RefreshOrderIdCallback(
    private val shouldShow: Boolean,
    private val host: LifecycleHost,
    baseHost: LifecycleHost,
    private val activity: RCOrderFinishedDetailNewActivity
) : RespSubscriber<JsonObject>(baseHost) {

    /**
     * Reads the id from the activity's current order when the response arrives; a null id is sent
     * as an empty string.
     */
    override fun onSuccess(resp: JsonObject?, msg: String?) {
        activity.loadOrderInfo(activity.order.orderId ?: "")
    }

    override fun showToast(): Boolean {
        return shouldShow
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }
}

class FinishActivityCallback(
    private val shouldShow: Boolean,
    private val host: LifecycleHost,
    baseHost: LifecycleHost,
    private val activity: RCOrderFinishedDetailNewActivity,
    owner: RCOrderFinishedDetailNewActivity
) : RespSubscriber<JsonObject>(baseHost) {

    override fun onSuccess(resp: JsonObject?, msg: String?) {
        activity.finish()
    }

    override fun showToast(): Boolean {
        return shouldShow
    }

    /**
     * Base error handling runs first, then the activity's own error hook gets the message.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        activity.onOrderCanceled(msg)
    }
}

class LoadOrderCallback(
    private val shouldShow: Boolean,
    private val host: LifecycleHost,
    baseHost: LifecycleHost,
    private val activity: RCOrderFinishedDetailNewActivity
) : RespSubscriber<Order>(baseHost) {

    /**
     * A null body is ignored, so the previous order and the screen stay as they were.
     */
    override fun onSuccess(resp: Order?, msg: String?) {
        if (resp != null) {
            activity.order = resp
            activity.refreshUI()
        }
    }

    override fun showToast(): Boolean {
        return shouldShow
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }
}

class ReloadOrderCallback(
    private val shouldShow: Boolean,
    private val host: LifecycleHost,
    baseHost: LifecycleHost,
    private val activity: RCOrderFinishedDetailNewActivity,
    private val orderId: String,
    owner: RCOrderFinishedDetailNewActivity
) : RespSubscriber<JsonObject>(baseHost) {

    /**
     * Marks the order as changed, then reloads using the id fixed at construction rather than the
     * activity's current order id.
     */
    override fun onSuccess(resp: JsonObject?, msg: String?) {
        activity.orderChanged = true
        activity.loadOrderInfo(orderId)
    }

    override fun showToast(): Boolean {
        return shouldShow
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        activity.onOrderCanceled(msg)
    }
}

internal fun OverOrderByCodeAction.requestOverByCode(
  status: Int,
  msg: String?
) {
    // Any status other than exactly 1 returns without sending a request; for example, status 0
    // does nothing.
    if (status != 1) {
        return
    }
    val url = "od/driverOrder/overByCode"
    // A null order id or coupon code is sent as an empty string.
    val requestBody =
        ErrorReporter.toJsonBody(mapOf("orderId" to (activity.order.orderId ?: ""), "code" to (couponCode.code ?: "")))
    RxUtils.applySchedulers(
        ApiEndpoints.getApiService().post(
            url,
            requestBody
        )
    )
        .subscribe(
            OverOrderByCodeAction.RefreshAfterOverCallback(
                true,
                activity,
                activity,
                this
            )
        )
}

/**
 * Implementing the function type lets an instance be passed wherever an (Int, String?) -> Unit
 * callback is expected.
 */
internal class OverOrderByCodeAction(
    val activity: RCOrderFinishedDetailNewActivity,
    val couponCode: CouponCode
) : (Int, String?) -> Unit {

    override fun invoke(status: Int, msg: String?) {
        requestOverByCode(status, msg)
    }

    class RefreshAfterOverCallback(
      private val shouldShow: Boolean,
      private val host: LifecycleHost,
      baseHost: LifecycleHost,
      private val action: OverOrderByCodeAction
    ) :
        RespSubscriber<JsonObject>(baseHost) {
        override fun showToast(): Boolean {
            return shouldShow
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }

        /**
         * Recording is stopped before the order is fetched again.
         */
        override fun onSuccess(resp: JsonObject?, msg: String?) {
            action.activity.stopRecord()
            action.activity.loadOrderInfo(action.activity.order.orderId ?: "")
        }
    }
}
