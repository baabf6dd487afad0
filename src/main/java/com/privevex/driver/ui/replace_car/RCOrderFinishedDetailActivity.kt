/*
 * Shows one order's details and, while the order is in state 7, collects the vehicle model,
 * colour, plate and sometimes a photo, then posts a completion request. The order arrives either
 * serialized in the "data" extra or by "id" through getData. In the second case
 * OrderInfoSubscriber stores it in the shared order field and calls refreshUI, which picks the
 * panels to show from order.state. A chosen photo comes back through onActivityResult and is
 * uploaded, and its URL waits in vehicleNoImg until finishTrip sends it. After a completion
 * succeeds, the order is reloaded and orderChanged makes finish report RESULT_OK to the caller.
 */
package com.privevex.driver.ui.replace_car

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.kt.baselib.activity.SelectPhotoDialog
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.view.LifecycleHost
import cn.kt.baselib.utils.FileUtils
import cn.kt.baselib.utils.RxUtils
import cn.kt.baselib.utils.SpanBuilder
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.api.SoftViewSubscriber
import com.privevex.driver.models.Order
import com.privevex.driver.ui.user.dialog.AuthSuccessDialog
import com.privevex.driver.util.ErrorReporter
import com.yqtravel.driver.R

import io.reactivex.Flowable

import okhttp3.ResponseBody

import org.jetbrains.anko.support.v4.withArguments

/**
 * Also registered as a SwipeRefreshRecyclerLayout listener, but both callbacks have empty bodies,
 * so the screen only changes through getData and refreshUI.
 */
class RCOrderFinishedDetailActivity : TitleActivity(), SwipeRefreshRecyclerLayout.OnRefreshListener {
    /**
     * Set after a successful completion, or after a rejected one whose message contains the cancel
     * text. Only finish reads it, to return RESULT_OK.
     */
    private var orderChanged: Boolean = false
    /**
     * Toggled by tv_offline_pay's selected state. finishTrip turns it into payType "5" when true
     * and an empty string when false.
     */
    private var offlinePay: Boolean = false
    /**
     * Holds an empty Order until the extra is read or OrderInfoSubscriber replaces it. finishTrip,
     * refreshUI and the subscribers all read this one instance.
     */
    private var order: Order = Order()
    /**
     * Read lazily from the extra, with 0 when absent. Only the value 1 changes the title here and
     * the state 8/9 footer in refreshUI.
     */
    private val type by lazy { intent.getIntExtra("type", 0) }
    /**
     * Stays empty until an upload succeeds. A later successful upload overwrites it, so the last
     * photo wins.
     */
    private var vehicleNoImg: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_finished_detail)
        // The title is chosen once here. refreshUI resets it for states 20 to 22.
        setTitle(if (type == 1) "完成服务" else "订单详情")

        findViewById<TextView>(R.id.tv_continue).setOnClickListener { finishTrip() }

        // With a serialized order the UI is drawn at once. Otherwise a progress dialog shows and
        // refreshUI runs only when getOrderInfo answers.
        if (intent.hasExtra("data")) {
            order = intent.getSerializableExtra("data") as Order
            refreshUI()
        } else {
            val id = intent.getStringExtra("id")
            showLoading()
            getData(id)
        }
        findViewById<TextView>(R.id.tv_offline_pay).setOnClickListener {
            it.isSelected = !it.isSelected
            offlinePay = it.isSelected
        }
        findViewById<SimpleDraweeView>(R.id.iv_veh_photo).setOnClickListener {
            // Request code 0 is the only code onActivityResult handles.
            startActivityForResult(Intent(this@RCOrderFinishedDetailActivity,
                    SelectPhotoDialog::class.java), 0)
        }
    }

    /**
     * Only state 7 submits data. Every other state closes the screen.
     */
    private fun finishTrip() {
        if (order.state == 7) {
            // Inputs are trimmed, so a field holding only spaces fails the emptiness checks below.
            val carInfo = (findViewById<EditText>(R.id.et_car_info)).text.toString().trim()
            val carColor = (findViewById<EditText>(R.id.et_car_color)).text.toString().trim()
            val vehicleNo = (findViewById<EditText>(R.id.et_vehicleNo)).text.toString().trim()
            if (carInfo.isEmpty()) {
                Toast.makeText(this, "请输入车辆型号", Toast.LENGTH_SHORT).show()
                return
            }
            if (carColor.isEmpty()) {
                Toast.makeText(this, "请输入车辆颜色", Toast.LENGTH_SHORT).show()
                return
            }
            if (vehicleNo.isEmpty()) {
                Toast.makeText(this, "请输入车牌号码", Toast.LENGTH_SHORT).show()
                return
            }
            // The photo is required only when createOderType is 3, the same case in which
            // refreshUI shows ll_vehPhoto.
            if (order.createOderType == 3 && vehicleNoImg.isEmpty()) {
                Toast.makeText(this, "请上传车辆图片", Toast.LENGTH_SHORT).show()
                return
            }
            // Not cancelable, so the dialog cannot be dismissed while the completion request is in
            // flight.
            showLoading(cancelable = false)
            // A null orderId is sent as an empty string rather than left out of the map.
            val orderId = order.orderId ?: ""
            val payType = if (offlinePay) "5" else ""
            // vehicleNoImg may be empty here when createOderType is not 3, because the photo is
            // optional then.
            val complete = mapOf("orderId" to orderId,
                    "payType" to payType,
                    "vehicleColor" to carColor,
                    "vehicleModel" to carInfo,
                    "vehicleNo" to vehicleNo,
                    "vehicleNoImg" to vehicleNoImg)
            val flowable: Flowable<ResponseBody> = ApiEndpoints.getApiService().post("od/driverOrder/completeTheTravel/v2", ErrorReporter.toJsonBody(complete))
            // The orderId captured now is the one CompleteTripSubscriber reloads, even if order
            // changes meanwhile.
            RxUtils.applySchedulers(flowable).subscribe(CompleteTripSubscriber(true, this, this, orderId))
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored, and so is a result without an Intent.
        if (resultCode == Activity.RESULT_OK) when (requestCode) {
            0 -> if (data != null) {
                val path = data.getStringExtra(SelectPhotoDialog.RESULT_PATH)
                findViewById<SimpleDraweeView>(R.id.iv_veh_photo).setImageURI("file://$path")
                uploadImg(path)
            }
        }
    }

    private fun uploadImg(path: String) {
        // An empty path shows the upload prompt and starts no request.
        if (path.isEmpty()) {
            Toast.makeText(this, "请上传车辆照片", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading("图片上传中...", false)
        // Flowable.just("") only acts as a trigger, so getFile and uploadFile run inside flatMap
        // on the IO scheduler rather than on the UI thread.
        val trans: Flowable<String> = RxUtils.ioScheduler(Flowable.just("")).flatMap {
            val file = FileUtils.getFile(path)
            ApiEndpoints.uploadFile(this@RCOrderFinishedDetailActivity, file)
        }
        RxUtils.applySchedulers(trans)
                .subscribe(object : SoftViewSubscriber<String>(this) {
                    override fun onNext(url: String?) {
                        super.onNext(url)
                        vehicleNoImg = url.toString()
                    }

                    override fun onError(ex: Throwable?) {
                        super.onError(ex)
                        // On failure vehicleNoImg keeps its previous value, which may still be
                        // empty and so block finishTrip for createOderType 3.
                        Toast.makeText(this@RCOrderFinishedDetailActivity, "图片上传失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Only error messages containing the cancel text lead to a reload. The flag set here also
     * makes finish return RESULT_OK.
     */
    private fun onOrderCanceled(msg: String?) {
        if (msg != null && msg.contains("订单已取消")) {
            orderChanged = true
            getData(order.orderId ?: "")
        }
    }

    /**
     * Handles the completeTheTravel response. It holds the activity so that it can change order,
     * orderChanged and trigger getData.
     */
    class CompleteTripSubscriber(private val showErrorFlag: Boolean,
                                 host: LifecycleHost,
                                 private val activity: RCOrderFinishedDetailActivity,
                                 private val orderId: String)
        : RespSubscriber<JsonObject>(host) {

        override fun onSuccess(data: JsonObject?, msg: String?) {
            // State 8 is set locally before the reload. If the button is tapped before the fresh
            // order arrives, finishTrip closes the screen instead of posting again.
            activity.order.state = 8
            activity.orderChanged = true
            activity.getData(orderId)
        }

        /**
         * Every caller in this class passes true for this flag.
         */
        override fun showToast(): Boolean {
            return showErrorFlag
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            // The base error handling runs first, then the message is checked for the cancel text.
            activity.onOrderCanceled(msg)
        }
    }

    /**
     * Used both for the first load by id and for reloads after completion or cancel errors. All
     * paths go through OrderInfoSubscriber.
     */
    private fun getData(orderId: String) {
        val flowable: Flowable<ResponseBody> = ApiEndpoints.getApiService().post("od/driver/getOrderInfo",
                ErrorReporter.toJsonBody(mapOf("orderId" to orderId)))
        RxUtils.applySchedulers(flowable).subscribe(OrderInfoSubscriber(true, this, this))
    }

    class OrderInfoSubscriber(private val showErrorFlag: Boolean,
                              host: LifecycleHost,
                              private val activity: RCOrderFinishedDetailActivity)
        : RespSubscriber<Order>(host) {
        override fun onSuccess(data: Order?, msg: String?) {
            // A null payload leaves the current order and the views unchanged.
            if (data != null) {
                activity.order = data
                activity.refreshUI()
            }
        }

        override fun showToast(): Boolean {
            return showErrorFlag
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }

    /**
     * Picks the panels from order.state. States outside 7, 8, 9 and 20 to 22 only get the date,
     * addresses and remark filled in.
     */
    private fun refreshUI() {
        findViewById<TextView>(R.id.tv_date).text = order.parseTime()
        (findViewById<TextView>(R.id.tv_start_address)).text = order.depAddress
        (findViewById<TextView>(R.id.tv_end_address)).text = order.destAddress
        // A null or empty remark hides tv_remark, so no blank row appears.
        if (order.mark.isNullOrEmpty()) {
            RxUtils.hide(findViewById<TextView>(R.id.tv_remark))
        } else {
            RxUtils.show(findViewById<TextView>(R.id.tv_remark))
            (findViewById<TextView>(R.id.tv_remark)).text = order.mark
        }
        when {
            order.state == 7 -> {
                RxUtils.show(findViewById<RelativeLayout>(R.id.rl_carInfo))
                RxUtils.show(findViewById<TextView>(R.id.tv_continue))
                RxUtils.hide(findViewById<FrameLayout>(R.id.fl_container))
                RxUtils.hide(findViewById<RelativeLayout>(R.id.rl_top))
                // ll_vehPhoto is hidden first and shown again only for createOderType 3, so a
                // repeat call cannot leave it visible by mistake.
                RxUtils.hide(findViewById<LinearLayout>(R.id.ll_vehPhoto))
                findViewById<TextView>(R.id.tv_continue).text = "确定"
                if (order.createOderType == 3) {
                    RxUtils.show(findViewById<LinearLayout>(R.id.ll_vehPhoto))
                }
                // Only the first userInfo entry prefills the vehicle fields. Those fields are then
                // locked through ErrorReporter.setEditable, so finishTrip sends those values.
                order.userInfo.let {
                    if (it != null && !it.isEmpty()) {
                        (findViewById<EditText>(R.id.et_car_info)).setText(it[0].vehicleModel)
                        (findViewById<EditText>(R.id.et_car_color)).setText(it[0].vehicleColor)
                        (findViewById<EditText>(R.id.et_vehicleNo)).setText(it[0].vehicleNo)
                        ErrorReporter.setEditable(findViewById<EditText>(R.id.et_car_info), false)
                        ErrorReporter.setEditable(findViewById<EditText>(R.id.et_car_color), false)
                        ErrorReporter.setEditable(findViewById<EditText>(R.id.et_vehicleNo), false)
                    }
                }
            }
            // States 8 and 9 share the fee breakdown. type decides whether the bottom button or
            // the right title action is offered.
            order.state == 8 || order.state == 9 -> {
                RxUtils.hide(findViewById<RelativeLayout>(R.id.rl_carInfo))
                RxUtils.show(findViewById<FrameLayout>(R.id.fl_container))
                RxUtils.show(findViewById<RelativeLayout>(R.id.rl_top))
                if (type == 1) {
                    (findViewById<TextView>(R.id.tv_continue)).text = "继续接单"
                    RxUtils.show(findViewById<TextView>(R.id.tv_continue))

                } else {
                    RxUtils.hide(findViewById<TextView>(R.id.tv_continue))
                    // The track action passes the current order as the "data" extra to
                    // TrackActivity.
                    rightTextView().text = "查看轨迹"
                    rightTextView().setOnClickListener { startActivity(Intent(this@RCOrderFinishedDetailActivity,
                            TrackActivity::class.java).putExtra("data", order)) }
                }
                RxUtils.show(findViewById<LinearLayout>(R.id.ll_finish))
                RxUtils.hide(findViewById<RelativeLayout>(R.id.rl_canceled))
                (findViewById<TextView>(R.id.tv_start_price)).text = RxUtils.formatNumber(order.startFee) + "元"
                (findViewById<TextView>(R.id.tv_mile)).text = "公里数（${RxUtils.formatNumber(order.orderKm)}km）"
                (findViewById<TextView>(R.id.tv_mile_price)).text = RxUtils.formatNumber(order.orderFee) + "元"
                (findViewById<TextView>(R.id.tv_time)).text = "时长费（${order.orderTimeMin}min）"
                (findViewById<TextView>(R.id.tv_time_price)).text = RxUtils.formatNumber(order.orderTimeFee) + "元"
                (findViewById<TextView>(R.id.tv_waitTime)).text = "等待费（${order.orderWaitMin}min）"
                (findViewById<TextView>(R.id.tv_waitTime_price)).text = RxUtils.formatNumber(order.orderWaitFee) + "元"
                (findViewById<TextView>(R.id.tv_distance)).text = "-" + RxUtils.formatNumber(order.couponMoney) + "元"
                (findViewById<TextView>(R.id.tv_longFee)).text = RxUtils.formatNumber(order.orderLongFee) + "元"
                (findViewById<TextView>(R.id.tv_nightKmFe)).text = RxUtils.formatNumber(order.orderNightKmFee) + "元"
                (findViewById<TextView>(R.id.tv_nightTimeFee)).text = RxUtils.formatNumber(order.orderNightTimeFee) + "元"
                // The span covers only the final character. If RxUtils.formatNumber gives "35.5", the
                // text "35.5元" has length 5, so index 4 to 5, the "元", gets size 14.
                val totalMoney: String = RxUtils.formatNumber(order.money) + "元"
                (findViewById<TextView>(R.id.tv_total_money)).text = SpanBuilder(totalMoney).size(totalMoney.length - 1, totalMoney.length, 14).build()
            }
            // Cancelled states hide the fee block and show rl_canceled. The title changes here
            // whatever type is.
            order.state == 20 || order.state == 21 || order.state == 22 -> {
                setTitle("订单详情")
                // A state-7 page cancelled meanwhile drops its vehicle form and button.
                RxUtils.hide(findViewById<RelativeLayout>(R.id.rl_carInfo))
                RxUtils.hide(findViewById<TextView>(R.id.tv_continue))
                RxUtils.show(findViewById<FrameLayout>(R.id.fl_container))
                RxUtils.show(findViewById<RelativeLayout>(R.id.rl_top))
                RxUtils.hide(findViewById<LinearLayout>(R.id.ll_finish))
                RxUtils.show(findViewById<RelativeLayout>(R.id.rl_canceled))
                // Each of states 20, 21 and 22 writes its own text to tv_cancel_by.
                when {
                    order.state == 20 -> (findViewById<TextView>(R.id.tv_cancel_by)).text = "用户取消"
                    order.state == 21 -> (findViewById<TextView>(R.id.tv_cancel_by)).text = "司机取消"
                    order.state == 22 -> (findViewById<TextView>(R.id.tv_cancel_by)).text = "平台取消"
                }
                (findViewById<TextView>(R.id.tv_cost)).text = "¥" + RxUtils.formatNumber(order.cancelMoney, "#0.00")
                (findViewById<TextView>(R.id.tv_reason)).text = order.reason
                (findViewById<TextView>(R.id.tv_detail)).text = if (order.reasonMark.isNullOrEmpty()) "无" else order.reasonMark
            }
        }
    }

    /**
     * The dialog's callback calls deleteOrder only when the code is 1. Any other code just closes
     * the dialog.
     */
    private fun showDeleteDialog() {
        val dialog = AuthSuccessDialog()
        dialog.withArguments("msg" to "您确定要删除该订单记录么？删除不可恢复！")
        dialog.setCallback { code, type ->
            if (code == 1) deleteOrder()
        }
        dialog.show(supportFragmentManager, "del")
    }

    /**
     * A null orderId is sent as an empty string, as in finishTrip.
     */
    private fun deleteOrder() {
        showLoading()
        val query = mapOf("orderId" to (order.orderId ?: ""))
        val flowable: Flowable<ResponseBody> = ApiEndpoints.getApiService().post("driver/home/deleteParentOrder", ErrorReporter.toJsonBody(query))
        RxUtils.applySchedulers(flowable).subscribe(DeleteOrderSubscriber(true, this, this))
    }

    class DeleteOrderSubscriber(private val showErrorFlag: Boolean,
                                host: LifecycleHost,
                                private val activity: RCOrderFinishedDetailActivity)
        : RespSubscriber<JsonObject>(host) {

        /**
         * The caller gets RESULT_OK and the screen closes at once after the success toast.
         */
        override fun onSuccess(data: JsonObject?, msg: String?) {
            Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show()
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }

        override fun showToast(): Boolean {
            return showErrorFlag
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }

    override fun onRefresh() {

    }

    override fun onLoadMore() {

    }

    /**
     * Overriding finish means every exit path sets RESULT_OK once orderChanged is true, including
     * finishTrip's else branch and the back key.
     */
    override fun finish() {
        if (orderChanged) {
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }
}
