/*
 * Shows a driver's active order on an AMap map and walks it through states 3 to 7 (depart, arrive
 * at pickup, passenger aboard, trip started, trip finished), one server request per swipe of the
 * sliding button. The active order is the first unfinished entry of the TripOrder passed in the
 * arguments. refreshUI redraws markers, labels and the wait controls for the current state.
 * Location fixes from MApplication feed onLocationChanged, which replans the route and sends a
 * position message over NettyClient. State 7 also starts AMap track gathering, keyed by ids stored
 * in MMKV. A Timer counts waiting seconds, and a Handler loop refreshes the marker each second in
 * state 5.
 */
package com.privevex.driver.ui.replace_car.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.kt.baselib.fragment.BaseFragment
import cn.kt.baselib.utils.DateUtils
import cn.kt.baselib.utils.RxUtils
import cn.map.amaplib.overlay.DrivingRouteOverlay
import cn.map.amaplib.overlay.RidingRouteOverlay
import cn.zmyf.netty.NettyClient
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.utils.overlay.MovingPointOverlay
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RidePath
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.track.AMapTrackClient
import com.amap.api.track.OnTrackLifecycleListener
import com.amap.api.track.TrackParam
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.application.MApplication
import com.privevex.driver.models.Order
import com.privevex.driver.models.TripOrder
import com.privevex.driver.ui.navi.dialog.NaviDialog
import com.privevex.driver.ui.replace_car.RCOrderDetailActivity
import com.privevex.driver.ui.replace_car.net.RCApi
import com.privevex.driver.ui.user.dialog.AuthSuccessDialog
import com.privevex.driver.util.ErrorReporter
import com.privevex.driver.views.SlidingButton
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.subscribers.DisposableSubscriber
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.dip
import org.jetbrains.anko.support.v4.withArguments
import org.json.JSONObject

/**
 * The fragment is its own AMapLocationListener, registered with MApplication in onViewCreated and
 * removed in onDestroy. It is also the Handler.Callback for `handler`, whose message 0 drives the
 * once-a-second redraw in state 5.
 */
class RCTripFragment : BaseFragment(), AMapLocationListener, Handler.Callback {

    /**
     * Reads the TripOrder stored under "data" by instance(). The cast throws if the fragment was
     * created without that argument.
     */
    private val pOrder: TripOrder by lazy { arguments?.getSerializable("data") as TripOrder }
    /**
     * Resolved on first use through view!!, so it must not be touched before onViewCreated or
     * after the view is gone. The MapView's onCreate is called just before the first access.
     */
    private val aMap by lazy { view!!.findViewById<MapView>(R.id.mapView).map }
    private val handler by lazy { Handler(this) }
    /**
     * Built on the application context, so the track client is not tied to the activity that hosts
     * this fragment.
     */
    private val aMapTrackClient by lazy { AMapTrackClient(context!!.applicationContext) }
    /**
     * Starts as an empty Order whose state is null, so no state branch in refreshUI,
     * updateDriverMarker or the swipe handler matches until a real order is selected.
     */
    internal var order = Order()
    private var mTrackParam: TrackParam? = null
    private var isFastSpeed = false
    /**
     * Threshold compared against MApplication.speed in checkCarSpeed.
     */
    internal var fastSpeed = 60
    private var driverMarker: Marker? = null
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var drivingRouteOverlay: DrivingRouteOverlay? = null
    private var ridingRouteOverlay: RidingRouteOverlay? = null
    /**
     * Seconds counted by the wait timer task since the timer started; refresh() resets it to 0.
     * Displayed minutes are this value divided by 60, plus orderWaitMin.
     */
    private var waitingTime = 0L
    private var moveMarker: MovingPointOverlay? = null
    private var lastUploadTime = 0L
    private var isAllowRecord = false
    var bundle: Bundle? = null
    private var waitTimerTask: TimerTask? = null
    private var mDisposable: DisposableSubscriber<DriveRouteResult>? = null
    private var mRideDisposable: DisposableSubscriber<RideRouteResult>? = null
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Used only in state 7, so that the first fix there is accepted whatever its accuracy.
     */
    private var lastLocation: AMapLocation? = null
    /**
     * Id of the open wait-billing record, taken from order.recordId when the server reports
     * waiting as running. It is sent with every wait request. While it is not empty, finishing the
     * trip in state 7 is refused.
     */
    internal var waitRecordId = ""
    /**
     * One Timer serves every wait task; stopWaitTimer cancels only the task, and onDestroy cancels
     * the whole Timer.
     */
    private var waitTimer = Timer()
    /**
     * While isFastSpeed stays true, message 1 re-posts itself every 60000 ms, so one speeding
     * report goes out per minute. Removing message 1 or clearing the flag ends the loop.
     */
    private val speedHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1 && isFastSpeed) {
                uploadDangerSpeed()
                sendEmptyMessageDelayed(1, 60000)
            }
        }
    }
    /**
     * The same listener object is passed to startTrack, startGather, stopGather and stopTrack, so
     * every track callback arrives here.
     */
    private val onTrackLifecycleListener by lazy {
        object : OnTrackLifecycleListener {
            override fun onStartGatherCallback(p0: Int, p1: String?) {
                // Codes 2010 and 2009 are logged as gathering started. Any other code runs
                // restoreTrack again, which either restarts from the stored ids or asks the server
                // to bind new ones.
                if (p0 == 2010 || p0 == 2009) {
                    RxUtils.log(this, "leiying定位采集开启成功！ p0 = $p0")
                } else {
                    RxUtils.log(this, "leiying定位采集启动异常，p1 = $p1 p0 = $p0")
                    //重新启动轨迹服务
                    restoreTrack()
                }
            }

            override fun onStopTrackCallback(p0: Int, p1: String?) {
                RxUtils.log(this, "leiying，$p1 onStopTrackCallback p0 = $p0")
            }

            override fun onBindServiceCallback(p0: Int, p1: String?) {
                RxUtils.log(this, "leiying，$p1 onBindServiceCallback p0 = $p0")
            }

            override fun onStopGatherCallback(p0: Int, p1: String?) {
                RxUtils.log(this, "leiying onStopGatherCallback，p1 = $p1 p0 = $p0")
            }

            /**
             * Gathering is started only after startTrack reports 2005, 2006 or 2007. Other codes
             * are just logged, and gathering stays off.
             */
            override fun onStartTrackCallback(p0: Int, p1: String?) {
                when (p0) {
                    2005, 2006, 2007 -> {
                        // Inside the object expression, `this` is the listener itself, so gather
                        // callbacks return to onStartGatherCallback above.
                        aMapTrackClient.startGather(this)
                        RxUtils.log(this, "leiying 继续开启收集上报，p1 = $p1 p0 = $p0")
                    }
                    else -> {
                        RxUtils.log(this, "leiying onStopGatherCallback，p1 = $p1 p0 = $p0")
                    }
                }
            }
        }
    }

    override fun contentViewId(): Int = R.layout.fragment_ec_trip

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved state is kept so onViewCreated can hand it to MapView.onCreate. The map needs
        // every lifecycle call forwarded, which the overrides further down do.
        bundle = savedInstanceState
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MapView>(R.id.mapView).onCreate(bundle)
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.uiSettings.isRotateGesturesEnabled = false
        aMap.uiSettings.isTiltGesturesEnabled = false
        aMap.uiSettings.isZoomInByScreenCenter = true
        aMap.uiSettings.setGestureScaleByMapCenter(true)
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
        // The built-in location layer gets a transparent stroke, a transparent fill and the
        // trans_icon image, and refreshes every 5000 ms. The visible driver pin is drawn
        // separately by updateDriverMarker.
        var myLocationStyle = MyLocationStyle()
        myLocationStyle.strokeColor(Color.TRANSPARENT)
        myLocationStyle.radiusFillColor(Color.TRANSPARENT)
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.trans_icon))
        myLocationStyle.myLocationType(4)
        myLocationStyle.interval(5000)
        aMap.myLocationStyle = myLocationStyle
        aMap.isMyLocationEnabled = true
        // Recenters on the last coordinates cached in MApplication, not on a fresh fix.
        view.findViewById<TextView>(R.id.tv_request_location).setOnClickListener {
            aMap.moveCamera(
                CameraUpdateFactory.newLatLng(
                    LatLng(
                        MApplication.latitude,
                        MApplication.longitude
                    )
                )
            )
        }
        // Navigation is offered only in state 4 (to the pickup point) and state 7 (to the
        // destination); the other states explain by toast why it is unavailable. A coordinate of
        // exactly 0.0 on either axis blocks navigation.
        view.findViewById<TextView>(R.id.tv_navi).setOnClickListener {
            when (order.state) {
                3 -> {
                    Toast.makeText(requireActivity(), "请先点击出发前往预约地点,再开始导航", Toast.LENGTH_SHORT).show()
                }
                4 -> {
                    if (order.depLat == 0.0 || order.depLon == 0.0) {
                        Toast.makeText(requireActivity(), "预约地点异常，无法导航", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    startNavi(
                        LatLng(MApplication.latitude, MApplication.longitude),
                        LatLng(order.depLat ?: 0.0, order.depLon ?: 0.0), order.depAddress ?: "终点"
                    )
                }
                5 -> {
                    Toast.makeText(requireActivity(), "请确认已接到乘客,再开始导航", Toast.LENGTH_SHORT).show()
                }
                6 -> {
                    Toast.makeText(requireActivity(), "请开始行程,再开始导航", Toast.LENGTH_SHORT).show()
                }
                7 -> {
                    if (order.destLat == 0.0 || order.destLon == 0.0) {
                        Toast.makeText(requireActivity(), "终点坐标异常，无法导航", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    startNavi(
                        LatLng(MApplication.latitude, MApplication.longitude),
                        LatLng(order.destLat ?: 0.0, order.destLon ?: 0.0), order.destAddress ?: "终点"
                    )
                }
            }
        }
        view.findViewById<TextView>(R.id.tv_call_phone).setOnClickListener {
            // Picks the first non-empty number in this order: secretPhone, then linkphone, then
            // phone, else an empty string. For example, an empty secretPhone and a set linkphone
            // dials linkphone.
            val phone = if (!order.secretPhone.isNullOrEmpty()) {
                order.secretPhone ?: ""
            } else {
                if (!order.linkphone.isNullOrEmpty()) {
                    order.linkphone ?: ""
                } else {
                    order.phone ?: ""
                }
            }
            RxUtils.callPhone(this, phone)
        }
        // The empty listener makes the bottom panel clickable, so taps on it are consumed instead
        // of reaching the views beneath it.
        view.findViewById<RelativeLayout>(R.id.ll_bottom).setOnClickListener { }
        // "0" asks the server to start waiting and "1" to end it. Both requests go through
        // changeWaitState with the current waitRecordId.
        view.findViewById<TextView>(R.id.tv_start_wait).setOnClickListener {
            changeWaitState("0")
        }
        view.findViewById<LinearLayout>(R.id.ll_end_wait).setOnClickListener {
            changeWaitState("1")
        }
        //状态滑动
        view.findViewById<SlidingButton>(R.id.slidingButton)
            .setOnSwipeListener {
                // Every swipe first requires the GPS provider to be on. Otherwise only the GPS
                // dialog is shown, and no request is sent.
                if (isGpsOpen()) {
                    // Each state sends exactly one request: 3 departs, 4 arrives at pickup, 5
                    // confirms boarding, 6 starts the trip, 7 uploads the last point before
                    // finishing.
                    when (order.state) {
                        3 -> {
                            requestDepAddress()
                        }
                        4 -> {
                            requestArriveDepAddress()
                        }
                        5 -> {
                            //确认上车
                            confirmOnCar()
                        }
                        6 -> {
                            //开始行程，确认目的地，是否终点等于起点
                            if (order.depLat == order.destLat
                                && order.depLon == order.destLon
                            ) {
                                //提示乘客设置目的地
                                showPassengerDialog()
                            } else {
                                //开始行程
                                beganToTravel()
                            }
                        }
                        7 -> {
                            // A non-empty waitRecordId means waiting is still being billed, so the
                            // trip cannot be finished until the driver ends the wait.
                            if (waitRecordId != "") {
                                val dialog = AuthSuccessDialog()
                                dialog.withArguments("showLeft" to false, "msg" to "请先结束等待后操作！")
                                dialog.setCallback { _, _ -> }
                                dialog.show(childFragmentManager, "endTrip")
                            } else {
                                //到达目的地
                                //请求上传最后一个坐标
                                requestLastTrack()
                            }
                        }
                    }
                } else {
                    showGpsDialog()
                }
            }
        // Registers for fixes with MApplication. It centers on the cached position if it is
        // non-zero, and otherwise asks the application to locate.
        var app = activity?.application
        if (app is MApplication) {
            app.addLocationListener(this)
            if (MApplication.latitude != 0.0 && MApplication.longitude != 0.0) {
                aMap.moveCamera(
                    CameraUpdateFactory.newLatLng(
                        LatLng(
                            MApplication.latitude,
                            MApplication.longitude
                        )
                    )
                )
            } else {
                app.startLocation()
            }
        }
        // Asks for recording permissions and configures the recorder before the active order is
        // chosen.
        initRecorder()
        requestDangerSpeed()
        //找到第一个未完成的订单
        if (!pOrder.orderList.isNullOrEmpty()) {
            // Picks the first sub-order whose state is below 8, with a null state counted as 0.
            // For example, states [8, 7, 3] select index 1. If all are 8 or more, `order` stays
            // empty and the UI is not refreshed.
            var index = pOrder.orderList!!.indexOfFirst {
                (it.state ?: 0) < 8
            }
            if (index != -1) {
                order = pOrder.orderList!![index] ?: Order()
                refreshUI()
            }
        }
    }

    /**
     * 开始、结束等待计费
     */
    internal fun changeWaitState(state: String) {
        // orderId!! throws if the order has no id. waitRecordId is empty when no wait record is
        // open.
        var params = hashMapOf(
            "id" to order.orderId!!,
            "state" to state,
            "recordId" to waitRecordId
        )
        // The requested state string is passed to WaitTimeSubscriber together with the request.
        RxUtils.applySchedulers(
            ApiEndpoints.getApiService().post(
                "od/driverOrder/waitTime",
                ErrorReporter.toJsonBody(params)
            )
        )
            .subscribe(
                WaitTimeSubscriber(
                    false, this, this, this, state
                )
            )
    }


    /**
     * The previous task is cancelled first so only one task increments waitingTime. The counter
     * rises on the UI thread, as refresh() resets it there, and the TextView is written there too.
     * The first tick comes after 1 s, then one every second.
     */
    internal fun startWaitTimer() {
        waitTimerTask?.cancel()
        waitTimerTask = object : TimerTask() {
            override fun run() {
                // 必须运行在主线程下
                requireActivity().runOnUiThread {
                    waitingTime++
                    // The timer can outlive the view, so a tick after the view is destroyed
                    // changes only the counter.
                    if (view == null) {
                        return@runOnUiThread
                    }
                    val tv = view!!.findViewById<TextView>(R.id.tv_time_wait)
                    if (tv != null && tv.visibility == View.VISIBLE) {
                        if (order.orderWaitMin.isNullOrEmpty()) {
                            tv.text = String.format("%2d分钟", waitingTime / 60)
                        } else {
                            // orderWaitMin must parse as an integer, or toInt throws. For example,
                            // waitingTime 150 and orderWaitMin "3" give 150/60 + 3 = 5, shown as "
                            // 5分钟" because %2d pads to width 2.
                            val t = waitingTime / 60 + order.orderWaitMin!!.toInt()
                            tv.text = String.format("%2d分钟", t)
                        }
                    }
                }
            }
        }
        waitTimer.schedule(waitTimerTask, 1000, 1000)
    }

    /**
     * Cancels only the task; waitTimer stays usable for the next startWaitTimer.
     */
    internal fun stopWaitTimer() {
        waitTimerTask?.cancel()
    }


    /**
     * Only callback code 1 reaches the hosting RCOrderDetailActivity's editOrder, and only when
     * that activity is the host.
     */
    private fun showPassengerDialog() {
        val dialog = AuthSuccessDialog()
        dialog.withArguments("showLeft" to false, "msg" to "请设置乘客目的地！")
        dialog.setCallback { code, _ ->
            if (code == 1 && activity is RCOrderDetailActivity) {
                (activity as RCOrderDetailActivity).editOrder()
            }
        }
        dialog.show(childFragmentManager, "cd")
    }

    @SuppressLint("CheckResult")
    private fun initRecorder() {
        // RxPermissions emits true only when every requested permission is granted. That single
        // flag, isAllowRecord, gates startRecord and stopRecord.
        RxPermissions(activity!!)
            .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(Consumer {
                isAllowRecord = it
                if (it) {
                    // The recorder is set up only after permission: 16000 Hz sample rate, encoding
                    // config 2, MP3 output and a directory from ErrorReporter.getRecordPath.
                    RecordManager.getInstance().init(activity?.application, false)
                    //设置音频采样率
                    RecordManager.getInstance()
                        .changeRecordConfig(RecordManager.getInstance().recordConfig.setSampleRate(16000))
                    //设置音频编码
                    RecordManager.getInstance()
                        .changeRecordConfig(RecordManager.getInstance().recordConfig.setEncodingConfig(2))
                    //录音文件保存的格式
                    RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3)
                    //录音文件保存的路径
                    RecordManager.getInstance().changeRecordDir(context?.let { ErrorReporter.getRecordPath(it) })
                }
            }).also { RxUtils.autoDispose(it, this) }
        // Set whether or not permission was granted. For each finished file, it stores the order
        // id, the literal recent_record_file and the file path as one string under
        // "recent_record_file", then hands the file to RCApi.uploadRecord. orderId!! throws if the
        // order has no id.
        RecordManager.getInstance().setRecordResultListener { file ->
            MMKV.defaultMMKV().encode(
                "recent_record_file",
                "${order.orderId!!}recent_record_file${file?.absolutePath}"
            )
            RCApi.uploadRecord(MApplication.appContext, order.orderId!!, file)
        }
    }

    /**
     * Posts the given tape URL together with the current order id.
     */
    private fun uploadRecord(tapeUrl: String) {
        val map = hashMapOf(
            "orderId" to order.orderId!!,
            "tapeUrl" to tapeUrl
        )
        RxUtils.applySchedulers(ApiEndpoints.getApiService().post("od/driverOrder/tape", ErrorReporter.toJsonBody(map)))
            .subscribe(
                EmptySubscriber(
                    true, this, this
                )
            )
    }

    /**
     * Does nothing without recording permission; startRecord below follows the same rule.
     */
    private fun stopRecord() {
        if (isAllowRecord) {
            RecordManager.getInstance().stop()
        }
    }

    internal fun startRecord() {
        if (isAllowRecord) {
            RecordManager.getInstance().start()
        }
    }


    /**
     * Replaces the shown order and resets waitingTime to 0 before redrawing, so a wait timer
     * started by refreshUI counts from zero. A wait the server no longer runs (ended elsewhere)
     * drops its record, timer and end-wait control, so it holds up no finish.
     */
    fun refresh(order: Order) {
        this.order = order
        waitingTime = 0L
        if (order.orderWaitTimeState != "0") {
            waitRecordId = ""
            stopWaitTimer()
            view?.findViewById<LinearLayout>(R.id.ll_end_wait)?.let { RxUtils.hide(it) }
        }
        refreshUI()
    }

    companion object {
        /**
         * Stores the TripOrder under "data", the key pOrder reads back.
         */
        fun instance(order: TripOrder): RCTripFragment {
            val fragment = RCTripFragment()
            fragment.withArguments("data" to order)
            fragment.userVisibleHint = true
            return fragment
        }
    }

    /**
     * Only the GPS provider counts; a device locating by network alone is treated as GPS off.
     */
    private fun isGpsOpen(): Boolean {
        val locationManager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun showGpsDialog() {
        val dialog = AuthSuccessDialog()
        dialog.withArguments("msg" to "为保证更好的为客户服务，请确认已打开设备的GPS!")
        dialog.setCallback { _, _ -> }
        dialog.show(childFragmentManager, "cd")
    }

    /**
     * Redraws everything that depends on order.state. Both wait controls are hidden first, so
     * exactly one of them is visible in states 5 to 7 and neither in 3 or 4. The driver marker is
     * redrawn and the activity notified on every call.
     */
    internal fun refreshUI() {
        if (order == null) {
            return
        }
        view?.findViewById<SlidingButton>(R.id.slidingButton)?.let { RxUtils.show(it) }
        view?.findViewById<TextView>(R.id.tv_got_passenger)?.let { RxUtils.hide(it) }
        //乘客信息
        view?.findViewById<TextView>(R.id.tv_name)?.text = if (order.nickName.isNullOrEmpty()) "" else order.nickName
        //使用次数以及车辆信息
        var userInfo = if (order.userInfo.isNullOrEmpty()) RxUtils.maskPhone(order.phone) else StringBuilder()
            .append(
                "已使用"
            )
            .append(order.userInfo!![0].orderCount)
            .append(
                "次  "
            )
            .append(
                order.userInfo!![0].vehicleColor
            )
            .append(
                order.userInfo!![0].vehicleModel
            ).toString()
        view?.findViewById<TextView>(R.id.tv_user_info)?.text = userInfo
        //起点地址
        view?.findViewById<TextView>(R.id.tv_start_address)?.text = order.depAddress
        //终点地址
        view?.findViewById<TextView>(R.id.tv_end_address)?.text = order.destAddress
        //备注
        if (order.mark.isNullOrEmpty()) {
            view?.findViewById<TextView>(R.id.tv_remark)?.let { RxUtils.hide(it) }
        } else {
            view?.findViewById<TextView>(R.id.tv_remark)?.let { RxUtils.show(it) }
            view?.findViewById<TextView>(R.id.tv_remark)?.text =
                if (order.mark.isNullOrEmpty()) "" else order.mark
        }
        view?.findViewById<TextView>(R.id.tv_start_wait)?.let { RxUtils.hide(it) }
        view?.findViewById<LinearLayout>(R.id.ll_end_wait)?.let { RxUtils.hide(it) }
        when (order.state) {
            // State 3 drops any riding overlay, frames the pickup point and the driver with 120 dp
            // padding, plans a route and sends the position at once.
            3 -> {
                ridingRouteOverlay?.removeFromMap()
                view?.findViewById<SlidingButton>(R.id.slidingButton)?.setText("出发前往预约地点")
                drawStartMarker()
                fitMapBounds(
                    LatLng(order.depLat ?: 0.0, order.depLon ?: 0.0),
                    LatLng(MApplication.latitude, MApplication.longitude), 120
                )
                planRoute()
                uploadLocation(LatLng(MApplication.latitude, MApplication.longitude))
            }
            4 -> {
                ridingRouteOverlay?.removeFromMap()
                view?.findViewById<SlidingButton>(R.id.slidingButton)?.setText("到达预约地点")
                drawStartMarker()
                planRoute()
            }
            // State 5 removes the route and pickup pin and starts the message 0 loop, which
            // handleMessage repeats every second while the state is still 5.
            5 -> {
                //表示已到达预约地点
                drivingRouteOverlay?.removeFromMap()
                view?.findViewById<SlidingButton>(R.id.slidingButton)?.setText("接到该乘客")
                startMarker?.remove()
                startMarker = null
                handler.sendEmptyMessage(0)
                // The end-wait control is shown only when orderWaitTimeState is "0". In that case
                // the server's recordId becomes waitRecordId and the timer restarts from the
                // current waitingTime. Otherwise the start-wait button is shown.
                if (!order.orderWaitTimeState.isNullOrEmpty() && order.orderWaitTimeState == "0") {
                    view?.findViewById<LinearLayout>(R.id.ll_end_wait)?.let { RxUtils.show(it) }
                    waitRecordId = order.recordId ?: ""
                    startWaitTimer()
                } else {
                    view?.findViewById<TextView>(R.id.tv_start_wait)?.let { RxUtils.show(it) }
                }
            }
            6 -> {
                //表示乘客已上车
                drivingRouteOverlay?.removeFromMap()
                // Leaving state 5 removes message 0, which ends the once-a-second redraw loop.
                handler.removeMessages(0)
                startMarker?.remove()
                startMarker = null
                view?.findViewById<SlidingButton>(R.id.slidingButton)?.setText("开始行程")
                if (!order.orderWaitTimeState.isNullOrEmpty() && order.orderWaitTimeState == "0") {
                    view?.findViewById<LinearLayout>(R.id.ll_end_wait)?.let { RxUtils.show(it) }
                    waitRecordId = order.recordId ?: ""
                    startWaitTimer()
                } else {
                    view?.findViewById<TextView>(R.id.tv_start_wait)?.let { RxUtils.show(it) }
                }
            }
            7 -> {
                startMarker?.remove()
                drawEndMarker()
                view?.findViewById<SlidingButton>(R.id.slidingButton)?.setText("送达该乘客")
                planRoute()
                // State 7 switches the track client to high-accuracy mode and sets its intervals
                // to (1, 10). restoreTrack then starts tracking from stored ids or asks the server
                // to bind new ones.
                aMapTrackClient.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy.ordinal)
                aMapTrackClient.setInterval(1, 10)
                restoreTrack()
                if (!order.orderWaitTimeState.isNullOrEmpty() && order.orderWaitTimeState == "0") {
                    view?.findViewById<LinearLayout>(R.id.ll_end_wait)?.let { RxUtils.show(it) }
                    waitRecordId = order.recordId ?: ""
                    startWaitTimer()
                } else {
                    view?.findViewById<TextView>(R.id.tv_start_wait)?.let { RxUtils.show(it) }
                }
            }
        }
        // Drawn with zero distance and duration first. The route search callback in planRoute
        // redraws it with the real values when a path arrives.
        updateDriverMarker(0f, 0)
        if (activity is RCOrderDetailActivity) {
            (activity as RCOrderDetailActivity).onTripRefreshed(false)
        }
    }

    /**
     * The pickup marker is created once and reused. After state 6 it shows a labelled pin with
     * depAddress; before that it shows booking_pin. A null coordinate becomes 0.0.
     */
    private fun drawStartMarker() {
        if (startMarker == null) {
            var startMarkerOption = MarkerOptions()
            startMarkerOption.anchor(0.5f, 0.75f)
            this.startMarker = aMap.addMarker(startMarkerOption)
        }
        //更新marker
        if ((order.state ?: 0) > 6) {
            var layout = layoutInflater.inflate(R.layout.view_map_pin, null)
            layout.findViewById<TextView>(R.id.tv_content).apply {
                this.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pin_start, 0, 0)
                text = order.depAddress
            }
            startMarker?.setIcon(BitmapDescriptorFactory.fromView(layout))
        } else {
            startMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.booking_pin))
        }
        var position = LatLng(order.depLat ?: 0.0, order.depLon ?: 0.0)
        startMarker?.position = position
        startMarker?.isClickable = false
    }

    /**
     * Replaces the stored sub-order list in place with the new one. The current `order` object is
     * kept as it is and only redrawn.
     */
    fun onParentOrderChanged(order: TripOrder) {
        pOrder.orderList?.clear()
        order.orderList?.let {
            pOrder.orderList?.addAll(it)
        }
        refreshUI()
    }

    /**
     * The old end marker is removed and a new one built on every call, centered on the destination
     * and labelled with destAddress.
     */
    private fun drawEndMarker() {
        endMarker?.remove()
        var endMarkerOption = MarkerOptions()
        var layout = layoutInflater.inflate(R.layout.view_map_pin, null)
        layout.findViewById<TextView>(R.id.tv_content).apply {
            this.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.replace_end, 0, 0)
            text = order.destAddress
        }
        endMarkerOption.icon(BitmapDescriptorFactory.fromView(layout))
        endMarkerOption.position(LatLng(order.destLat ?: 0.0, order.destLon ?: 0.0))
        endMarkerOption.anchor(0.5f, 0.5f)
        this.endMarker = aMap.addMarker(endMarkerOption)
        endMarker?.isClickable = false
    }

    /**
     * 刷新司机信息
     * @param distance 当前状态的距离
     * @param duration 当前状态的时间
     */
    private fun updateDriverMarker(distance: Float = 0f, duration: Long = 0L) {
        var position = LatLng(MApplication.latitude, MApplication.longitude)
        if (driverMarker == null) {
            var pinMarkerOption = MarkerOptions()
            pinMarkerOption.anchor(0.5f, 0.75f)
            this.driverMarker = aMap.addMarker(pinMarkerOption)
        }
        var layout = layoutInflater.inflate(R.layout.view_map_driver_marker, null)
        var tv_content = layout.findViewById<TextView>(R.id.tv_content)
        when (order.state) {
            3, 4 -> {
                tv_content.text = String.format("距预约点约%.1f公里", distance / 1000)
                view!!.findViewById<TextView>(R.id.tv_home_tip).text = "请尽快前往客人指定位置"
            }
            5 -> {
                if (view!!.findViewById<LinearLayout>(R.id.ll_end_wait).visibility == View.VISIBLE) {
                    if (view!!.findViewById<TextView>(R.id.tv_time_wait) != null) {
                        if (order.orderWaitMin.isNullOrEmpty()) {
                            view!!.findViewById<TextView>(R.id.tv_time_wait).text =
                                String.format("%2d分钟", waitingTime / 60)
                        } else {
                            view!!.findViewById<TextView>(R.id.tv_time_wait).text =
                                String.format("%2d分钟", waitingTime / 60 + order.orderWaitMin!!.toInt())
                        }
                    }
                }
                tv_content.text = "已到指定位置，请确认是否接到乘客"
                view!!.findViewById<TextView>(R.id.tv_home_tip).text = "已到指定位置，请确认是否接到乘客"
            }
            6 -> {
                if (view!!.findViewById<LinearLayout>(R.id.ll_end_wait).visibility == View.VISIBLE) {
                    if (view!!.findViewById<TextView>(R.id.tv_time_wait) != null) {
                        if (order.orderWaitMin.isNullOrEmpty()) {
                            view!!.findViewById<TextView>(R.id.tv_time_wait).text =
                                String.format("%2d分钟", waitingTime / 60)
                        } else {
                            view!!.findViewById<TextView>(R.id.tv_time_wait).text =
                                String.format("%2d分钟", waitingTime / 60 + order.orderWaitMin!!.toInt())
                        }
                    }
                }
                tv_content.text = "已接到乘客，待出发"
                view!!.findViewById<TextView>(R.id.tv_home_tip).text = "已接到乘客，待出发"
            }
            7 -> {
                if (view!!.findViewById<LinearLayout>(R.id.ll_end_wait).visibility == View.VISIBLE) {
                    if (view!!.findViewById<TextView>(R.id.tv_time_wait) != null) {
                        if (order.orderWaitMin.isNullOrEmpty()) {
                            view!!.findViewById<TextView>(R.id.tv_time_wait).text =
                                String.format("%2d分钟", waitingTime / 60)
                        } else {
                            view!!.findViewById<TextView>(R.id.tv_time_wait).text =
                                String.format("%2d分钟", waitingTime / 60 + order.orderWaitMin!!.toInt())
                        }
                    }
                }
                val tip = String.format(
                    "剩余约%.1f公里，预计还需%d分钟",
                    distance / 1000,
                    duration / 60
                )
                tv_content.text = tip
                view!!.findViewById<TextView>(R.id.tv_home_tip).text = tip
            }
        }
        driverMarker?.setIcon(BitmapDescriptorFactory.fromView(layout))
        driverMarker?.position = position
        driverMarker?.isClickable = false
        //保持显示
        driverMarker?.setToTop()
    }

    /**
     * Frames two points; `top` is in dp and is converted to pixels before being used as the camera
     * padding.
     */
    private fun fitMapBounds(mStartLatlng: LatLng, mEndLatlng: LatLng, top: Int = 100) {
        val b = LatLngBounds.Builder()
        b.include(mStartLatlng)
        b.include(mEndLatlng)
        val bounds = b.build()
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, requireActivity().dip(top)))
    }

    /**
     * The new driving overlay is added before the previous driving and riding overlays are
     * removed, so exactly one route remains. The riding overlay goes too because states 3 and 4
     * draw riding routes.
     */
    private fun drawDriveRoute(
        drivePath: DrivePath,
        mStartPoint: LatLonPoint,
        mEndPoint: LatLonPoint
    ) {
        val drivingRouteOverlay =
            DrivingRouteOverlay(
                context,
                this.aMap,
                drivePath,
                mStartPoint,
                mEndPoint
            )
        //去掉途中的小圆点
        drivingRouteOverlay.setNodeIconVisibility(false)
        //去掉途经点的颜色
        drivingRouteOverlay.setThroughPointIconVisibility(false)
        drivingRouteOverlay.addToMap()
        this.drivingRouteOverlay?.removeFromMap()
        this.ridingRouteOverlay?.removeFromMap()
        this.drivingRouteOverlay = drivingRouteOverlay
    }

    /**
     * Replaces only the previous riding overlay; a driving overlay, if present, is removed by
     * refreshUI on the state change.
     */
    private fun drawRideRoute(
        drivePath: RidePath,
        mStartPoint: LatLonPoint,
        mEndPoint: LatLonPoint
    ) {
        val ridingRouteOverlay =
            RidingRouteOverlay(
                context,
                this.aMap,
                drivePath,
                mStartPoint,
                mEndPoint
            )
        //去掉途中的小圆点
        ridingRouteOverlay.setNodeIconVisibility(false)
        //去掉途经点的颜色
        ridingRouteOverlay.setThroughPointIconVisibility(false)
        ridingRouteOverlay.addToMap()
        this.ridingRouteOverlay?.removeFromMap()
        this.ridingRouteOverlay = ridingRouteOverlay
    }

    /**
     * Start, end and end name are passed to NaviDialog as arguments.
     */
    private fun startNavi(start: LatLng, end: LatLng, endName: String) {
        val dialog = NaviDialog()
        dialog.withArguments("start" to start, "end" to end, "endName" to endName)
        dialog.show(childFragmentManager, "navi")
    }

    /**
     * 出发前往预约地点
     */
    private fun requestDepAddress() {
        // Sends the order id, or an empty string when it is null. The response goes to
        // StateFourSubscriber.
        showLoading(cancelable = false)
        RxUtils.applySchedulers(
            ApiEndpoints.getApiService().post(
                "od/driverOrder/toDepAddress",
                ErrorReporter.toJsonBody(
                    mapOf("orderId" to (order.orderId ?: ""))
                )
            )
        )
            .subscribe(
                StateFourSubscriber(
                    true, this, this, this, this
                )
            )
    }

    /**
     * 到达预约地点
     */
    private fun requestArriveDepAddress() {
        // Same request shape as requestDepAddress; the response goes to StateFiveSubscriber.
        showLoading(cancelable = false)
        RxUtils.applySchedulers(
            ApiEndpoints.getApiService().post(
                "od/driverOrder/arriveDepAddress",
                ErrorReporter.toJsonBody(
                    mapOf("orderId" to (order.orderId ?: ""))
                )
            )
        )
            .subscribe(
                StateFiveSubscriber(
                    true, this, this, this, this
                )
            )
    }

    /**
     * 确认乘客上车
     */
    private fun confirmOnCar() {
        showLoading(cancelable = false)
        var params = mapOf("orderId" to (order.orderId ?: ""))
        RxUtils.applySchedulers(
            ApiEndpoints.getApiService().post(
                "od/driverOrder/confirmOnCar",
                ErrorReporter.toJsonBody(
                    params
                )
            )
        )
            .subscribe(
                StateSixSubscriber(
                    true, this, this, this, this
                )
            )
    }

    /**
     * 开始行程
     */
    private fun beganToTravel() {
        // Unlike the other state requests, this one sends the parent TripOrder's id, not the
        // sub-order's.
        showLoading(cancelable = false)
        RxUtils.applySchedulers(
            ApiEndpoints.getApiService().post(
                "od/driverOrder/beganToTravel",
                ErrorReporter.toJsonBody(
                    mapOf("orderId" to (pOrder.id ?: ""))
                )
            )
        )
            .subscribe(
                NavigateOnArriveSubscriber(
                    true, this, this, this, this
                )
            )
    }

    /**
     * 上传最后一个坐标
     */
    private fun requestLastTrack() {
        // Sends the cached MApplication coordinates as strings with the order id;
        // TrackLastSubscriber handles the result.
        showLoading(cancelable = false)
        RxUtils.applySchedulers(
            ApiEndpoints.getApiService().post(
                "od/driverOrder/track/last",
                ErrorReporter.toJsonBody(
                    hashMapOf(
                        "lat" to MApplication.latitude.toString(),
                        "lon" to MApplication.longitude.toString(),
                        "orderId" to order.orderId.toString()
                    )
                )
            )
        )
            .subscribe(
                TrackLastSubscriber(
                    true, this, this, this, this
                )
            )
    }

    /**
     * Gathering is stopped before the track. stopTrack runs only while a TrackParam is held, and
     * clearing it makes a repeated call skip that step. Exceptions are logged, not rethrown.
     */
    private fun stopTrackUpload() {
        try {
            aMapTrackClient.stopGather(onTrackLifecycleListener)
            mTrackParam?.let {
                aMapTrackClient.stopTrack(mTrackParam, onTrackLifecycleListener)
                mTrackParam = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            RxUtils.log(this, "-------->停止轨迹上传$e")
        }
    }

    /**
     * Closes the activity with RESULT_OK only when the message contains the cancelled-order text;
     * any other message is ignored.
     */
    internal fun onOrderCanceled(msg: String?) {
        if (msg?.contains("订单已取消") == true) {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The MapView's onResume and onPause are forwarded so the map follows the fragment's
        // lifecycle.
        view!!.findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 0 hands the returned TripOrder and type to the hosting activity. Request 2 marks
        // the order finished (state 8), stops track upload and closes the activity.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0 && data != null) {
                val order = data.getSerializableExtra("data") as TripOrder
                val type = data.getIntExtra("type", 0)
                (activity as? RCOrderDetailActivity)?.onOrderChanged(order, type)
            } else if (requestCode == 2) {
                order.state = 8
                //停止猎鹰轨迹上传
                stopTrackUpload()
                activity?.finish()
            }
        }
    }

    /**
     * Routes from the cached driver position. States 3 and 4 search a riding route to the pickup
     * point; every other state searches a driving route to the destination. A new search disposes
     * the pending one, so only the latest result is drawn.
     */
    private fun planRoute() {
        //起点
        val startPoint = LatLonPoint(MApplication.latitude, MApplication.longitude)
        val routeSearch = RouteSearch(context)
        val endPoint = when (order.state) {
            3, 4 -> {
                //预约点
                LatLonPoint(order.depLat ?: 0.0, order.depLon ?: 0.0)
            }
            else -> {
                //终点
                LatLonPoint(order.destLat ?: 0.0, order.destLon ?: 0.0)
            }
        }
        var fromAndTo = RouteSearch.FromAndTo(startPoint, endPoint)
        when (order.state) {
            3, 4 -> {
                val ridePathQuery = RouteSearch.RideRouteQuery(fromAndTo)
                if (mRideDisposable?.isDisposed == false) {
                    mRideDisposable?.dispose()
                }
                mRideDisposable = object : DisposableSubscriber<RideRouteResult>() {
                    override fun onComplete() {

                    }

                    override fun onNext(routeResult: RideRouteResult?) {
                        // An empty result is ignored, leaving the previous overlay and marker text
                        // in place. Otherwise the first path is drawn and its distance and
                        // duration go to the marker.
                        if (routeResult?.paths.isNullOrEmpty()) {
                            return
                        }
                        val path = routeResult!!.paths[0]
                        drawRideRoute(path, startPoint, endPoint)
                        //计算剩余时间
                        updateDriverMarker(path.distance, path.duration)
                    }

                    override fun onError(t: Throwable?) {
                        t?.printStackTrace()
                    }

                }
                // The blocking calculateRideRoute call runs inside the ioScheduler flow;
                // applySchedulers sets where the subscriber receives it, and autoDispose ties the
                // subscription to this fragment.
                RxUtils.applySchedulers(
                    RxUtils.ioScheduler(Flowable.just(ridePathQuery))
                        .flatMap { Flowable.just(routeSearch.calculateRideRoute(ridePathQuery)) }
                )
                    .subscribe(mRideDisposable)
                mRideDisposable?.let { RxUtils.autoDispose(it, this) }
            }
            else -> {
                // Driving query with strategy 0 and no waypoints, avoid areas or avoid road.
                val driveRouteQuery = RouteSearch.DriveRouteQuery(
                    fromAndTo,
                    0,
                    null, null, ""
                )
                if (mDisposable?.isDisposed == false) {
                    mDisposable?.dispose()
                }
                mDisposable = object : DisposableSubscriber<DriveRouteResult>() {
                    override fun onComplete() {

                    }

                    override fun onNext(driveRouteResult: DriveRouteResult?) {
                        if (driveRouteResult?.paths.isNullOrEmpty()) {
                            return
                        }
                        val drivePath = driveRouteResult!!.paths[0]
                        drawDriveRoute(drivePath, startPoint, endPoint)
                        updateDriverMarker(drivePath.distance, drivePath.duration)
                    }

                    override fun onError(t: Throwable?) {
                        t?.printStackTrace()
                    }
                }
                RxUtils.applySchedulers(
                    RxUtils.ioScheduler(Flowable.just(driveRouteQuery))
                        .flatMap { Flowable.just(routeSearch.calculateDriveRoute(driveRouteQuery)) }
                )
                    .subscribe(mDisposable)
                mDisposable?.let { RxUtils.autoDispose(it, this) }
            }
        }
    }

    override fun onDestroyView() {
        view!!.findViewById<MapView>(R.id.mapView).onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        view!!.findViewById<MapView>(R.id.mapView).onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view!!.findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }


    /**
     * Fixes that are not locationType 6 always update the coordinates. Type 6 fixes update them
     * only when latitude still truncates to 0 or the accuracy is within 200. States 3, 4 and 6
     * replan and send only at accuracy 30 or better; for example, accuracy 45 in state 4 stores
     * the point but neither replans nor sends.
     */
    override fun onLocationChanged(p0: AMapLocation?) {
        if (p0 == null) return
        if (p0.locationType != 6) {
            latitude = p0.latitude
            longitude = p0.longitude
        } else {
            if (latitude.toInt() == 0 || p0.accuracy <= 200) {
                latitude = p0.latitude
                longitude = p0.longitude
            }
        }
        when (order.state) {
            3, 4, 6 -> {
                if (p0.accuracy <= 30) {
                    planRoute()
                    uploadLocation(LatLng(latitude, longitude))
                }
            }
            // In state 7 the first fix is always used and becomes lastLocation; later fixes need
            // accuracy 30 or better.
            7 -> {
                checkCarSpeed()
                if (lastLocation == null) {
                    lastLocation = p0
                    planRoute()
                    uploadLocation(
                        (LatLng(latitude, longitude))
                    )
                } else {
                    if (p0.accuracy <= 30) {
                        lastLocation = p0
                        //精度小于30才规划路线
                        planRoute()
                        uploadLocation(
                            (LatLng(latitude, longitude))
                        )
                    }
                }
            }
            else -> {
                // States without a route, such as 5, just redraw the marker and send every fix.
                updateDriverMarker(0f, 0)
                uploadLocation(LatLng(latitude, longitude))
            }
        }
    }

    /**
     * The payload is a JSON object with code "23" and a `data` field holding another JSON object
     * as a string. That object carries the coordinates, order id, moduleId "4" and MApplication's
     * locationType and accuracy; "state": 7 is added only in state 7.
     */
    private fun uploadLocation(latLng: LatLng) {
        var hashMap = HashMap<String, String>()
        hashMap["code"] = "23"
        var map: MutableMap<String, Any?> =
            mutableMapOf(
                "lat" to latLng.latitude,
                "lon" to latLng.longitude,
                "orderId" to order.orderId,
                "moduleId" to "4",
                "locationType" to MApplication.locationType,
                "accuracy" to MApplication.accuracy
            )
        if (order.state == 7) {
            map["state"] = 7
        }
        var data = JSONObject(
            map
        )
        hashMap["data"] = data.toString()
        var json = JSONObject(hashMap)
        RxUtils.log(this, "----->>>>心跳上传5$json")
        NettyClient.getInstance().send(json.toString())
    }

    /**
     * 尝试重启猎鹰
     */
    private fun restoreTrack() {
        //查看本地是否存有上传轨迹信息
        val info = MMKV.defaultMMKV().decodeString("aMapTrack")
        // The stored value holds order id, service id, terminal id and track id separated by ";".
        // For example, "42;1;2;3" restarts tracking for order 42.
        if (info.isNullOrEmpty()) {
            //如果之前未存储一起该行程的猎鹰信息，那么请求服务器创建猎鹰信息
            bindTrack()
        } else {
            //如果是本地存储的一起该行程的猎鹰信息，那么开启上传服务
            var infos = info.split(";")
            //检查存储的标识是否是本行程
            if (infos.size > 3) {
                // An entry with an empty id or another order's id is deleted before the method
                // recurses. The second pass finds no entry and binds, so it recurses at most once.
                if (infos[0] == order.orderId && infos[0].isNotEmpty()) {
                    startTrack(infos[1], infos[2], infos[3])
                } else {
                    MMKV.defaultMMKV().removeValueForKey("aMapTrack")
                    restoreTrack()
                }
            } else {
                // An entry with fewer than four parts is ignored, and new ids are requested from
                // the server.
                bindTrack()
            }

        }
    }

    private fun bindTrack() {
        var userId = MMKV.defaultMMKV().decodeString("userId")
        //获取绑定猎鹰信息的参数
        var orderId = order.orderId ?: ""
        // A PUT with the driver id from MMKV "userId" and the order id. BindTrackSubscriber
        // receives the same order id.
        RxUtils.applySchedulers(
            ApiEndpoints.getApiService().put(
                "od/driverOrder/bindAmapTrack",
                hashMapOf(
                    "driverId" to userId,
                    "orderId" to orderId
                )
            )
        )
            .subscribe(
                BindTrackSubscriber(
                    true, this, this, this, orderId
                )
            )
    }

    /**
     * 开启轨迹上传
     */
    internal fun startTrack(serviceId: String, terminalId: String, trackId: String) {
        // The ids are parsed as Long; a non-numeric id throws inside the try and is only logged.
        // mTrackParam is set before startTrack so stopTrackUpload can stop it.
        try {
            //开启轨迹上传
            val trackParam =
                TrackParam(
                    serviceId.toLong(), terminalId.toLong()
                )
            trackParam.trackId = trackId.toLong()
            mTrackParam = trackParam
            aMapTrackClient.startTrack(trackParam, onTrackLifecycleListener)
        } catch (e: Exception) {
            e.printStackTrace()
            RxUtils.log(this, "------->轨迹上传异常$e")
        }
    }

    override fun handleMessage(p0: Message?): Boolean {
        // The loop lives only while the state is 5: once the state changes, the next message does
        // not re-post, and the loop stops even without removeMessages.
        if (p0?.what == 0 && order.state == 5) {
            updateDriverMarker(0f, 0)
            handler.sendEmptyMessageDelayed(0, 1000)
        }
        return true
    }

    /**
     * Stops the wait timer, the redraw loop, location updates and track upload. Any exception is
     * ignored so super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            waitTimer.cancel()
            handler.removeMessages(0)
            val app = activity?.application
            if (app is MApplication) {
                app.removeLocationListener(this)
            }
            stopTrackUpload()
        } catch (e: java.lang.Exception) {

        }
        super.onDestroy()
    }

    private fun checkCarSpeed() {
        Log.d("checkCarSpeed", "speed = ${MApplication.speed}")
        // A speed above fastSpeed starts the reporting loop in speedHandler when it is not already
        // running.
        if (MApplication.speed > fastSpeed && !isFastSpeed) {
            speedHandler.sendEmptyMessage(1)
            isFastSpeed = true
        } else {
            speedHandler.removeMessages(1)
            isFastSpeed = false
        }
    }

    /**
     * 上传超速警告
     */
    private fun uploadDangerSpeed() {
        val orderId = order.orderId ?: ""
        // The report carries the order id, the current MApplication speed and position, and the
        // time formatted by DateUtils.
        val params = hashMapOf(
            "orderId" to orderId,
            "speed" to MApplication.speed.toString(),
            "time" to DateUtils.format(System.currentTimeMillis()),
            "lon" to MApplication.longitude.toString(),
            "lat" to MApplication.latitude.toString()
        )
        val json = ErrorReporter.toJsonBody(params)
        RxUtils.applySchedulers(ApiEndpoints.getApiService().post("od/driver/danger", json))
            .subscribe(
                DangerSubscriber(
                    true, this, this
                )
            )
    }

    /**
     * 请求超速警告值
     */
    private fun requestDangerSpeed() {
        // A GET with no parameters; DangerSpeedSubscriber receives the result.
        RxUtils.applySchedulers(ApiEndpoints.getApiService().get("od/driver/danger/speed", mapOf()))
            .subscribe(
                DangerSpeedSubscriber(
                    true, this, this, this
                )
            )
    }


    internal fun requestFirstTrack(orderId: String) {
        // Posts the cached coordinates as strings with the given order id;
        // LogCoordinatesSubscriber receives the result.
        var params = hashMapOf(
            "lat" to MApplication.latitude.toString(),
            "lon" to MApplication.longitude.toString(),
            "orderId" to orderId
        )
        RxUtils.applySchedulers(
            ApiEndpoints.getApiService().post(
                "od/driverOrder/track/first",
                ErrorReporter.toJsonBody(params)
            )
        )
            .subscribe(
                LogCoordinatesSubscriber(
                    true, this, this
                )
            )
    }

    override fun onFirstVisibleToUser() {
    }

    // View lookup for this package's subscribers
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)
}
