/*
 * Holds user fields read lazily from the default MMKV store, plus nested response subscribers that
 * each react to one network call by updating this fragment. Every subscriber passes a lifecycle
 * host to RespSubscriber and returns its shouldShow flag from showToast. Most keep a fragment
 * reference and call back into it on success: setting workState, refreshing buttons, toggling the
 * message badge, reloading exams or opening a notice page. Errors go to the base onError, and only
 * the message-state subscriber adds its own step there.
 *
 * Fills the driver's main screen from server responses. Each nested RespSubscriber handles one
 * response type and writes into the fragment's views or state through its fragment reference.
 * Order stats set the counts, the incomes and the work and wallet states. A registration reply runs
 * the chat account check. Notices fill mNoticeMsgs and the notice banner. A non-empty exam list
 * opens the exam activity. mNoticeMsgs is the state shared between the fragment and
 * NoticeSubscriber, which clears and refills it on every successful notice response.
 *
 * Drives the driver's home screen. It fills the header from values stored in MMKV, hosts two
 * order-list pages in a ViewPager, and wires buttons that start or end work, create orders and
 * open other screens. Setup runs once in onFirstVisibleToUser, while onResume and pull-to-refresh
 * re-request driver data and notices through ApiEndpoints, and each reply goes to a subscriber
 * object that is given this fragment. Location fixes arrive through the MApplication listener,
 * which is registered at setup and removed in onDestroy; when the first page holds an order in a
 * qualifying state, each fix is sent over the NettyClient connection. The same connection's
 * listener logs the user out when the server sends code -2.
 */
package com.privevex.driver.fragments

import android.Manifest
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.activity.WebViewActivity
import cn.kt.baselib.fragment.BaseFragment
import cn.kt.baselib.utils.RxUtils
import cn.kt.baselib.utils.formatNumber
import cn.kt.baselib.utils.getBoolean
import cn.kt.baselib.utils.hide
import cn.kt.baselib.utils.optDouble
import cn.kt.baselib.utils.optInt
import cn.kt.baselib.utils.optString
import cn.kt.baselib.utils.show
import cn.kt.baselib.view.LifecycleHost

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.clow.exam.AnalogyExaminationActivity
import com.google.gson.JsonObject
import com.tbruyelle.rxpermissions2.RxPermissions
import com.privevex.driver.faceserver.AppManager
import com.privevex.driver.application.MApplication
import com.privevex.driver.models.NoticeMsg
import com.privevex.driver.models.Order
import com.privevex.driver.models.RegisterBody
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.MainActivity
import com.privevex.driver.ui.MessageCenterActivity
import com.privevex.driver.ui.replace_car.DriverLevelActivity
import com.privevex.driver.ui.replace_car.create_order.CreateOrderActivity
import com.privevex.driver.ui.replace_car.fragments.OrderListFragment
import com.privevex.driver.ui.user.ChooseAccountTypeActivity
import com.privevex.driver.ui.user.LoginActivity
import com.privevex.driver.ui.user.dialog.AuthSuccessDialog
import com.privevex.driver.util.ErrorReporter
import com.privevex.driver.util.SoundPlayer
import com.privevex.driver.api.ApiEndpoints
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R

import cn.zmyf.netty.NettyClient
import cn.zmyf.netty.NettyListener

import kotlinx.android.synthetic.main.fragment_main.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast
import org.jetbrains.anko.support.v4.withArguments
import org.json.JSONArray
import org.json.JSONObject

/**
 * 主页
 */

class MainFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, AMapLocationListener {

    /**
     * Reset to false on every resume; while it is true, onLocationChanged stops before uploading
     * any location.
     */
    private var isGoDetail = false
    /**
     * Any value above 0 counts as working: refreshWorkButtons then shows the off-work button and
     * changeWorkState sends 0 next. Order creation needs a value of 1 or more.
     */
    private var workState = 0
    /**
     * Order creation is allowed only when this equals 1; any other value shows the low-balance
     * toast.
     */
    private var walletState = 0
    /**
     * The size of this array also sets the page count, so an extra title would add a page that the
     * adapter builds with type 1.
     */
    private val titles = arrayOf("当前订单", "历史订单")
    /**
     * Pages are appended in the order the adapter builds them, and the code reads fragments[0] as
     * the current-orders list. Reading index 0 before any page has been built would throw
     * IndexOutOfBoundsException.
     */
    private val fragments = ArrayList<OrderListFragment>()
    /**
     * Created lazily so childFragmentManager is first used at setup, after the fragment is
     * attached.
     */
    private val pageAdapter by lazy {
        object : FragmentPagerAdapter(childFragmentManager) {
            /**
             * Position 0 gets type 0 and is marked visible to the user up front; every other
             * position gets type 1. Each new page is also appended to fragments.
             */
            override fun getItem(position: Int): Fragment {
                return if (position == 0) {
                    OrderListFragment().apply {
                        withArguments("type" to 0)
                        userVisibleHint = true
                        fragments.add(this)
                    }
                } else {
                    OrderListFragment().apply {
                        withArguments("type" to 1)
                        fragments.add(this)
                    }
                }
            }

            override fun getCount(): Int {
                return titles.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
    }
    /**
     * These MMKV values are read once, on first use, and kept for the fragment's life, so later
     * changes to storage are not seen here. In contrast, registerChatUser, checkMsgState and
     * createOrderState read userId again on every call.
     */
    private val userId by lazy {
        MMKV.defaultMMKV().decodeString("userId")
    }
    private val userNick by lazy {
        MMKV.defaultMMKV().decodeString("userNick")
    }
    private val userPhone by lazy {
        MMKV.defaultMMKV().decodeString("userPhone")
    }
    private val userHead by lazy {
        MMKV.defaultMMKV().decodeString("userHead")
    }
    private val moduleId by lazy {
        MMKV.defaultMMKV().decodeString("userModule")
    }
    /**
     * Only the string "1" unlocks the work, order-creation and level actions; every other value
     * routes to showAccountDialog.
     */
    private val driverState by lazy {
        MMKV.defaultMMKV().decodeString("driverState")
    }
    /**
     * Holds the city of the latest location fix, or an empty string when the fix has none.
     */
    private var cityName = ""
    /**
     * Created lazily because context is null until the fragment is attached.
     */
    private val dotView by lazy {
        TextView(context)
    }

    override fun contentViewId(): Int {
        return R.layout.fragment_main
    }

    /**
     * 首次可见事件
     */
    override fun onFirstVisibleToUser() {
        (activity?.application as? MApplication)?.addLocationListener(this)
        // With two pages and a limit of 1, both order lists stay created, so fragments ends up
        // with both entries.
        mViewPager.offscreenPageLimit = 1
        mViewPager.adapter = pageAdapter
        mSwipeRefreshLayout.setOnRefreshListener(this)
        tv_name.text = userNick
        tv_phone.text = RxUtils.maskPhone(userPhone)
        headView.setImageURI(userHead)
        // Asks for fine location, and location starts only when it is granted. The subscription is
        // handed to RxUtils.autoDispose together with this fragment.
        val disposable = RxPermissions(activity!!).request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe { granted ->
                    if (granted) {
                        startLocation()
                    }
                }
        RxUtils.autoDispose(disposable, this)
        tv_home_me.setOnClickListener {
            (activity as MainActivity).showMine()
        }
        tv_home_msg.setOnClickListener {
            AnkoInternals.internalStartActivity(requireActivity(), MessageCenterActivity::class.java, arrayOf())
        }
        // Tapping the surrounding row flips the switch to its opposite state.
        rl_switch.setOnClickListener {
            if (switch_take_bike.isSwitchOpen) {
                switch_take_bike.closeSwitch()
            } else {
                switch_take_bike.openSwitch()
            }
        }
        tv_create_order.setOnClickListener {
            // Three checks run in order: account state "1", then workState of at least 1, then
            // walletState of 1. The first check that fails decides which toast or dialog appears;
            // for example, driverState "1", workState 1 and walletState 0 show the low-balance
            // toast.
            if (driverState == "1") {
                if (workState >= 1) {
                    if (walletState == 1) {
                        AnkoInternals.internalStartActivity(requireActivity(), CreateOrderActivity::class.java, arrayOf("type" to 0))
                    } else {
                        Toast.makeText(requireActivity(), "余额不足，请充值", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(requireActivity(), "请先开始听单", Toast.LENGTH_SHORT).show()
                }
            } else {
                showAccountDialog(driverState)
            }
        }
        tv_nearby_driver.setOnClickListener {
            // Opens the same screen with type 1 and checks no account, work or wallet state.
            AnkoInternals.internalStartActivity(requireActivity(), CreateOrderActivity::class.java, arrayOf("type" to 1))
        }
        tv_start_work.setOnClickListener {
            if (driverState == "1") {
                // changeWorkState runs only after the record-audio permission is granted; a
                // refusal shows a toast and leaves workState untouched.
                RxPermissions(
                        activity!!
                ).request(Manifest.permission.RECORD_AUDIO).subscribe { granted ->
                    if (granted) {
                        changeWorkState()
                    } else {
                        Toast.makeText(requireActivity(), "没有录音权限", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                showAccountDialog(driverState)
            }
        }
        tv_off_work.setOnClickListener {

            if (driverState == "1") {
                // Ending work is refused while the current-orders page holds any order. Otherwise
                // a dialog asks for confirmation, and only callback tag 1 calls changeWorkState.
                if (fragments[0].getOrders().size > 0) {
                    Toast.makeText(requireActivity(), "您有服务中的订单，服务完成后才能结束听单！", Toast.LENGTH_SHORT).show()
                } else {
                    val dialog = AuthSuccessDialog()
                    dialog.withArguments("msg" to "结束听单后会有一段时间无法继续听单，请确认是否结束听单")
                    dialog.setCallback { tag: Int, _: String? ->
                        if (tag == 1) {
                            changeWorkState()
                        }
                    }
                    dialog.show(fragmentManager, "confirm")
                }
            } else {
                showAccountDialog(driverState)
            }
        }
        ll1.setOnClickListener {
            if (driverState == "1") {
                AnkoInternals.internalStartActivity(requireActivity(), DriverLevelActivity::class.java, arrayOf())
            } else {
                showAccountDialog(driverState)
            }
        }
        NettyClient.getInstance().setListener(object : NettyListener {
            override fun onMessageReceived(json: String) {

                // A message with no code reads as -100 and is ignored. Only code -2 closes the
                // connection, reports the logout and then, through runOnUiThread, shows
                // the toast, logs out and opens LoginActivity, so those UI steps run on the main
                // thread whatever thread delivers the message.
                val code = JSONObject(json).optInt("code", -100)
                if (code == -2) {
                    NettyClient.getInstance().disconnect()
                    ErrorReporter.onLogout(requireActivity())
                    requireActivity().runOnUiThread {
                        Toast.makeText(requireActivity(), "您的账号在其他设备登录，如不是本人操作，请尽快修改密码！已自动退出登录", Toast.LENGTH_SHORT).show()
                        (activity as BaseActivity).clearLoginState()
                        AnkoInternals.internalStartActivity(requireActivity(), LoginActivity::class.java, arrayOf())
                    }
                }
            }
        })
        // Registers a chat user only when the stored chat account or password is missing.
        checkChatAccount()
        ll_home_notice.setOnClickListener {
            // Only the first notice in mNoticeMsgs is marked as read.
            val msg = mNoticeMsgs[0]
            changeMsgState(msg)
        }
    }

    /**
     * Swaps the start and off-work buttons and toggles the state indicator based on workState. The
     * off branch clears the animation before hiding rl_home_state so the endless pulse stops; the
     * on branch starts a fresh pulse on every call.
     */
    private fun refreshWorkButtons() {
        if (workState > 0) {
            RxUtils.hide(tv_start_work)
            RxUtils.show(tv_off_work)
            RxUtils.show(rl_home_state)
            startBreatheAnim(rl_home_state)
            RxUtils.show(tv_home_state)
        } else {
            RxUtils.show(tv_start_work)
            RxUtils.hide(tv_off_work)
            rl_home_state.clearAnimation()
            RxUtils.invisible(rl_home_state)
            RxUtils.invisible(tv_home_state)
        }
    }

    /**
     * Location fixes reach onLocationChanged through the listener added in onFirstVisibleToUser.
     */
    private fun startLocation() {
        (activity?.application as? MApplication)?.startLocation()
    }

    /**
     * 查询司机的通知列表
     */
    private fun getNoticeData() {
        // The driver id is passed through ErrorReporter.toJsonBody before posting, and the reply
        // goes to NoticeSubscriber.
        val body = ErrorReporter.toJsonBody(mapOf("driverId" to this.userId))
        val flowable = ApiEndpoints.getApiService().post("driver/message/list", body)
        RxUtils.applySchedulers(flowable).subscribe(NoticeSubscriber(true, this, this, this))
    }

    /**
     * 呼吸灯：透明度 1-0.6，以中心点缩放 1-0.76
     */
    private fun startBreatheAnim(view: View) {
        // The alpha and scale animations share a duration of 1500 ms and both repeat forever,
        // which keeps them in step. The 0.5/0.5 RELATIVE_TO_SELF pivot scales the view around its
        // own center.
        val alphaAnimation = AlphaAnimation(1.0f, 0.6f)
        alphaAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.duration = 1500L
        val scaleAnimation = ScaleAnimation(1.0f, 0.76f, 1.0f, 0.76f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.repeatCount = Animation.INFINITE
        scaleAnimation.duration = 1500L
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(alphaAnimation)
        animationSet.addAnimation(scaleAnimation)
        animationSet.repeatMode = Animation.REVERSE
        // Assigning the set to view.animation attaches it to the view; the clearAnimation call in
        // refreshWorkButtons removes it again.
        view.animation = animationSet
        animationSet.start()
    }

    private fun addDotView() {
        // Places dotView aligned right inside rl_title, with size 8 by 8, right margin 10 and top
        // margin 12, each value passed through dip with the activity. After the first
        // call dotView already has a parent, so adding it a second time would make addView throw.
        val width = requireActivity().dip(8)
        val height = requireActivity().dip(8)
        val layoutParams = RelativeLayout.LayoutParams(width, height)
        layoutParams.rightMargin = requireActivity().dip(10)
        layoutParams.topMargin = requireActivity().dip(12)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        dotView.backgroundResource = R.drawable.dot_red
        dotView.layoutParams = layoutParams
        rl_title.addView(dotView)
    }

    private fun checkChatAccount() {
        val easeMobAccount = MMKV.defaultMMKV().decodeString("easeMobAccount")
        val easeMobPWD = MMKV.defaultMMKV().decodeString("easeMobPWD")
        // Either value being null or empty triggers registration; when both are present nothing is
        // sent.
        if (easeMobAccount.isNullOrEmpty() || easeMobPWD.isNullOrEmpty()) {
            registerChatUser()
        }
    }

    private fun registerChatUser() {
        val userId = MMKV.defaultMMKV().decodeString("userId")
        val userNick = MMKV.defaultMMKV().decodeString("userNick")
        // Reads the id and nickname straight from MMKV rather than the lazy fields, and posts them
        // as a plain map without toJsonBody.
        val flowable = ApiEndpoints.getApiService().post("easemob/registerUser", mapOf("driverId" to userId, "nickname" to userNick))
        RxUtils.applySchedulers(flowable).subscribe(ChatRegisterSubscriber(false, this, this, this))
    }

    /**
     * Runs on every return to the screen: clears isGoDetail so location uploads can resume, then
     * refreshes message state, driver data and notices.
     */
    override fun onResume() {
        super.onResume()
        isGoDetail = false
        checkMsgState()
        getData()
        getNoticeData()
    }

    private fun checkMsgState() {
        val userId = MMKV.defaultMMKV().decodeString("userId")
        // With no stored user id, no request is made.
        if (userId.isNullOrEmpty()) return
        val flowable = ApiEndpoints.getApiService().post(
                "driver/message/isTip",
                ErrorReporter.toJsonBody(mapOf("driverId" to userId))
        )
        RxUtils.applySchedulers(flowable).subscribe(MsgStateSubscriber(false, this, this, this))
    }

    private fun loadExamList() {
        val flowable = ApiEndpoints.getApiService().post("driverExam/getExamList", mapOf("driverId" to userId))
        RxUtils.applySchedulers(flowable).subscribe(ExamNavSubscriber(true, this, this, this))
    }

    private fun checkExam(examData: String) {
        showLoading()
        // Every element of the parsed array must be a JSONObject, or the cast throws. driverId is
        // added to each element in place, and the whole array is then sent as one JSON body; for
        // example, a two-element array goes out with driverId set on both elements.
        val arr = JSONArray(examData)
        for (i in 0 until arr.length()) {
            val jsonObject = arr[i] as JSONObject
            jsonObject.put("driverId", userId)
        }
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), arr.toString())
        val flowable = ApiEndpoints.getApiService().post("driverExam/check", body)
        RxUtils.applySchedulers(flowable).subscribe(AuditResultSubscriber(true, this, this, this))
    }

    /**
     * 获取司机数据
     */
    private fun getData() {
        // Called from onResume and onRefresh; OrderStatsSubscriber receives the reply.
        val flowable = ApiEndpoints.getApiService().post("od/driver/index", ErrorReporter.toJsonBody(mapOf("id" to userId)))
        RxUtils.applySchedulers(flowable).subscribe(OrderStatsSubscriber(true, this, this, this))
    }

    /**
     * 上报下单状态
     */
    private fun createOrderState(open: String) {
        // Posts the given state string with a freshly read user id; the reply goes to
        // NoopSubscriber.
        val userId = MMKV.defaultMMKV().decodeString("userId")
        val flowable = ApiEndpoints.getApiService().post(
                "od/driverOrder/createOrderTime",
                ErrorReporter.toJsonBody(mapOf("driverId" to userId, "state" to open))
        )
        RxUtils.applySchedulers(flowable).subscribe(NoopSubscriber(true, this, this))
    }

    /**
     * 上下班接口
     */
    private fun changeWorkState() {
        // Without a city code from location, the call stops before the loading indicator appears.
        if (MApplication.cityCode.isEmpty()) {
            Toast.makeText(requireActivity(), "未定位到城市", Toast.LENGTH_SHORT).show()
            return
        }
        // Sends the opposite of the current state: workState 2 sends 0, and workState 0 sends 1.
        // The requested state is also handed to WorkStateSubscriber.
        val state = if (workState > 0) {
            0
        } else {
            1
        }
        val moduleId = MMKV.defaultMMKV().decodeString("userModule")
        showLoading()
        val flowable = ApiEndpoints.getApiService().post("driver/home/onOffWork", ErrorReporter.toJsonBody(mapOf("driverId" to userId, "workState" to "$state", "moduleId" to moduleId, "cityCode" to MApplication.cityCode)))
        RxUtils.applySchedulers(flowable).subscribe(WorkStateSubscriber(true, this, this, this, state))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 refreshes the screen. Code 2 needs a "data" string extra and throws if
        // the intent or the extra is null. Other codes, including 203 from showAccountDialog, are
        // not handled here.
        when (requestCode) {
            1 -> {
                onRefresh()
            }
            2 -> checkExam(data?.getStringExtra("data")!!)
        }
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh() {
        // Re-requests driver data and notices and tells the first order page to reload.
        getData()
        getNoticeData()
        fragments[0].refresh()
    }

    override fun onRequestFinish() {
        super.onRequestFinish()
        // Hides the refresh spinner after the base class has handled the finished request.
        mSwipeRefreshLayout.isRefreshing = false
    }

    override fun onLocationChanged(location: AMapLocation?) {
        if (location == null) return
        // The city title is updated on every fix, even when no upload follows.
        cityName = location.city ?: ""
        tv_title.text = cityName
        // A fix can come before the pager has built its pages: nothing to upload for yet.
        if (fragments.isEmpty()) return
        // Uploads are skipped when there are no current orders or while isGoDetail is set.
        if (fragments[0].getOrders().isEmpty() || isGoDetail) return
        var newOrder: Order? = null
        for (order in fragments[0].getOrders()) {
            val oType = order.isAppointmentOrder
            val state = order.state ?: 0
            // Picks the first order whose state passes a threshold that depends on
            // isAppointmentOrder: type 1 needs a state above 3, type 0 needs 3 or more, and other
            // types never qualify. For example, state 3 qualifies for type 0 but not for type 1,
            // and a null state counts as 0.
            if ((oType == 1 && state > 3) || (oType == 0 && state >= 3)) {
                newOrder = order
                break
            }
        }
        if (newOrder != null) {
            uploadLocation(LatLng(location.latitude, location.longitude), newOrder)
        }
    }

    private fun uploadLocation(latLng: LatLng, order: Order) {
        // Builds a two-level message: the outer map holds code "23" and a data field containing
        // the location fields serialized as a JSON string, so data arrives as a string rather than
        // a nested object.
        val message = HashMap<String, Any>()
        message["code"] = "23"
        val data = hashMapOf<String, Any?>("lat" to latLng.latitude,
                "lon" to latLng.longitude,
                "orderId" to order.id,
                "moduleId" to moduleId,
                "locationType" to MApplication.locationType,
                "accuracy" to MApplication.accuracy
        )
        // Orders in state 7 also carry state 7 in the payload; for all other orders the key is
        // left out.
        if (order.state ?: 0 == 7) {
            data["state"] = 7
        }
        message["data"] = JSONObject(data).toString()
        val jsonObject = JSONObject(message)
        RxUtils.log(this, "----->>>>心跳上传4" + jsonObject.toString())
        NettyClient.getInstance().send(jsonObject.toString())
    }

    /**
     * Removes the location listener first so no more fixes reach this fragment. It then releases
     * AppManager and closes the Netty connection; exceptions from either call are swallowed, so
     * super.onDestroy still runs.
     */
    override fun onDestroy() {
        (activity?.application as? MApplication)?.removeLocationListener(this)
        try {
            AppManager.getInstance()
                    .release()
            NettyClient.getInstance().disconnect()
        } catch (e: Exception) {

        }
        super.onDestroy()
    }

    private fun getNoticeMsgs() {

    }

    /**
     * 将通知消息标记为已读
     */
    private fun changeMsgState(msg: NoticeMsg) {
        showLoading()
        // A notice with a null id is sent with an empty id; both the message and that id are
        // passed to NoticeDetailSubscriber.
        val noticeId = msg.id ?: ""
        val flowable = ApiEndpoints.getApiService().post(
                "driver/message/read",
                ErrorReporter.toJsonBody(mapOf("id" to noticeId, "driverId" to userId)))
        RxUtils.applySchedulers(flowable).subscribe(NoticeDetailSubscriber(true, this, this, this, msg, noticeId))
    }

    private fun showAccountDialog(status: String?) {
        val authSuccessDialog = AuthSuccessDialog()
        // Maps status "2", "0" and "-1" to their own messages and any other status to an empty
        // message.
        val msg = when (status) {
            "2" -> {
                "当前账户认证失败，请重新认证"
            }
            "0" -> {
                "当前账户认证中，请联系管理员"
            }
            "-1" -> {
                "当前账户还未认证"
            }
            else -> {
                ""
            }
        }
        authSuccessDialog.withArguments("msg" to msg)
        authSuccessDialog.setCallback { tag: Int, _: String? ->
            if (tag == 1) {
                // Confirming opens ChooseAccountTypeActivity with request code 203 only for "-1"
                // and "2"; for any other status, confirming starts nothing.
                if (status == "-1" || status == "2") {
                    val phone = MMKV.defaultMMKV().decodeString("userPhone")
                    // The body carries the stored phone and driver type "3", and is sent as the
                    // extra "data" with "types" set to "203".
                    val registerBody = RegisterBody(phone)
                    registerBody.setDriverType("3")
                    startActivityForResult(AnkoInternals.createIntent(requireActivity(), ChooseAccountTypeActivity::class.java, arrayOf("data" to registerBody, "types" to "203")), 203)
                }
            }
        }
        authSuccessDialog.show(fragmentManager, "cds")
    }

    /**
     * Each value is read from MMKV once, on first access, so later writes to the same keys are not
     * seen by this fragment.
     */
    private val userStatus by lazy { MMKV.defaultMMKV().decodeString("userStatus") }

    /**
     * The state passed in is applied to the fragment only after the request succeeds.
     */
    class WorkStateSubscriber(
        val shouldShow: Boolean,
        private val host: LifecycleHost,
        lifecycle: LifecycleHost,
        private val fragment: MainFragment,
        private val state: Int
    ) :
        RespSubscriber<JsonObject?>(lifecycle) {

        override fun showToast(): Boolean {
            return shouldShow
        }

        override fun onSuccess(resp: JsonObject?, msg: String?) {
            // The state is stored first so the check below and refreshWorkButtons both see the new
            // value; a positive state enqueues START_WORK, zero or a negative state FINISH_WORK.
            fragment.workState = state
            if (fragment.workState > 0) {
                SoundPlayer.getInstance(fragment.activity).enqueue(SoundPlayer.START_WORK)
            } else {
                SoundPlayer.getInstance(fragment.activity).enqueue(SoundPlayer.FINISH_WORK)
            }
            fragment.refreshWorkButtons()
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }

    /**
     * A successful response is ignored, so this subscriber only gives the base class's toast and
     * error handling.
     */
    class NoopSubscriber(val shouldShow: Boolean, private val host: LifecycleHost, lifecycle: LifecycleHost) :
        RespSubscriber<JsonObject?>(lifecycle) {

        override fun showToast(): Boolean {
            return shouldShow
        }

        override fun onSuccess(resp: JsonObject?, msg: String?) {
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }

    class MsgStateSubscriber(
        val shouldShow: Boolean,
        private val host: LifecycleHost,
        lifecycle: LifecycleHost,
        private val fragment: MainFragment
    ) :
        RespSubscriber<Int?>(lifecycle) {

        override fun showToast(): Boolean {
            return shouldShow
        }

        override fun onSuccess(resp: Int?, msg: String?) {
            // Elvis binds tighter than the comparison, so this reads as (resp ?: 0) > 0: a null
            // count counts as 0, hides the badge and runs loadExamList.
            if (resp ?: 0 > 0) {
                fragment.tv_msg_state.show()
            } else {
                fragment.tv_msg_state.hide()
                fragment.loadExamList()
            }
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            // loadExamList runs on a failed request too, so the fragment moves on the same way as
            // for a zero count.
            fragment.loadExamList()
        }
    }

    class AuditResultSubscriber(
        val shouldShow: Boolean,
        private val host: LifecycleHost,
        lifecycle: LifecycleHost,
        private val fragment: MainFragment
    ) :
        RespSubscriber<JsonObject?>(lifecycle) {

        override fun showToast(): Boolean {
            return shouldShow
        }

        override fun onSuccess(resp: JsonObject?, msg: String?) {
            // getBoolean is given false, used when the flag is absent; no data counts as failed.
            val flag: Boolean? = resp?.getBoolean("flag", false)
            if (flag == true) {
                fragment.toast("考核通过")
            } else {
                fragment.toast("考核失败")
            }
            // The exam list is reloaded after either toast, whatever the result.
            fragment.loadExamList()
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }

    class NoticeDetailSubscriber(
        val shouldShow: Boolean,
        private val host: LifecycleHost,
        lifecycle: LifecycleHost,
        private val fragment: MainFragment,
        private val notice: NoticeMsg,
        private val linkSuffix: String
    ) :
        RespSubscriber<JsonObject?>(lifecycle) {

        override fun showToast(): Boolean {
            return shouldShow
        }

        override fun onSuccess(resp: JsonObject?, msg: String?) {
            // The notice is marked read in memory before the page opens; the link is the notice
            // base URL with linkSuffix appended.
            notice.noticeIsRead = 1

            fragment.startActivity<WebViewActivity>(
                "url" to "${ApiEndpoints.getNoticeUrl()}$linkSuffix",
                "title" to "公告详情"
            )
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }


    /**
     * Holds only the notices whose isMessage is 0, in response order, and reflects only the latest
     * notice response.
     */
    private val mNoticeMsgs = ArrayList<NoticeMsg>()

    /**
     * Handles the order statistics response; showError is returned from showToast, so it decides
     * whether an error is shown as a toast.
     */
    class OrderStatsSubscriber(private val showError: Boolean, private val host: LifecycleHost, superHost: LifecycleHost,
                               private val fragment: MainFragment) : RespSubscriber<JsonObject>(superHost) {

        override fun showToast(): Boolean {
            return showError
        }

        public override fun onError(errorCode: Int, msg: String) {
            super.onError(errorCode, msg)
        }

        override fun onSuccess(result: JsonObject?, json: String?) {
            // A null result returns early and leaves every view and state as it was.
            if (result == null) {
                return
            }
            val monthOrderCount = result.optString("monthOrderCount")
            val monthOrderMoney = result.optDouble("monthOrderMoney")
            val todayOrderCount = result.optString("todayOrderCount")
            val todayOrderMoney = result.optDouble("todayOrderMoney")
            val createOrderState = result.optString("createOrderState")
            // Only a createOrderState of exactly "0" makes the fragment send "1"; a missing value
            // or any other value sends nothing.
            if (!createOrderState.isNullOrEmpty() && createOrderState == "0") {
                fragment.createOrderState("1")
            }
            // Both states are stored before refreshWorkButtons is called, so that call runs after
            // this response's values are in place.
            fragment.workState = result.optInt("workState")
            fragment.walletState = result.optInt("walletState")

            fragment.refreshWorkButtons()
            fragment.tv_day_count.text = todayOrderCount
            fragment.tv_month_count.text = monthOrderCount

            // amounts above 1000 are shown in thousands with a "k" suffix
            // For example, 2500 is divided to 2.5, formatted and given the k suffix; exactly 1000
            // is not above the threshold, so it is formatted unchanged.
            val dayIncome = if (todayOrderMoney > 1000) {
                (todayOrderMoney / 1000).formatNumber() + "k"
            } else {
                todayOrderMoney.formatNumber()
            }

            fragment.tv_day_income.text = dayIncome
            // The monthly amount follows the same rule, so 1000 stays as is and 1500 becomes the
            // formatted 1.5 with k.
            val monthIncome = if (monthOrderMoney > 1000) {
                (monthOrderMoney / 1000).formatNumber() + "k"
            } else {
                monthOrderMoney.formatNumber()
            }

            fragment.tv_money_income.text = monthIncome
        }
    }


    /**
     * Reads userHead from the default MMKV store on every invocation, so the value saved most
     * recently is always returned.
     */
    private object UserHeadGetter : () -> String? {

        override fun invoke() = userHead

        private val userHead: String?
            get() = MMKV.defaultMMKV().decodeString("userHead")
    }

    /**
     * Like UserHeadGetter, this reads userModule afresh from the default MMKV store each time it
     * is invoked.
     */
    private object UserModuleGetter : () -> String? {

        override fun invoke() = userModule

        private val userModule: String?
            get() = MMKV.defaultMMKV().decodeString("userModule")

    }

    class ChatRegisterSubscriber(private val showError: Boolean, private val host: LifecycleHost, superHost: LifecycleHost, private val fragment: MainFragment) : RespSubscriber<JsonObject>(superHost) {

        override fun showToast(): Boolean {
            return showError
        }


        public override fun onError(errorCode: Int, msg: String) {
            super.onError(errorCode, msg)
        }

        /**
         * A non-null result's chat account and password are stored, and then the chat account
         * check runs.
         */
        override fun onSuccess(result: JsonObject?, json: String?) {
            if (result == null) {
                return
            }
            // the registered chat account is kept, so the check that follows finds it
            MMKV.defaultMMKV().encode("easeMobAccount", result.optString("easemobId"))
            MMKV.defaultMMKV().encode("easeMobPWD", result.optString("easemobPwd"))
            fragment.checkChatAccount()
        }
    }


    class NoticeSubscriber(private val showError: Boolean, private val host: LifecycleHost, superHost: LifecycleHost, private val fragment: MainFragment) : RespSubscriber<ArrayList<NoticeMsg>>(superHost) {

        override fun showToast(): Boolean {
            return showError
        }


        public override fun onError(errorCode: Int, msg: String) {
            super.onError(errorCode, msg)
        }

        override fun onSuccess(result: ArrayList<NoticeMsg>?, json: String?) {
            // The list is cleared before the null or empty check, so an empty response empties the
            // list but leaves the banner untouched.
            fragment.mNoticeMsgs.clear()
            if (result == null || result.isEmpty()) {
                return
            }
            result.forEach {
                // The banner is shown with the title of the first kept notice, so later kept
                // notices do not change its text; if no notice has isMessage 0, the banner is not
                // touched.
                if (it.isMessage == 0) {
                    fragment.mNoticeMsgs.add(it)
                    if (fragment.mNoticeMsgs.size > 0) {
                        val msgCont = fragment.mNoticeMsgs[0]
                        fragment.ll_home_notice.show()
                        fragment.text_home_message.text = msgCont.title
                    } else {
                        fragment.ll_home_notice.hide()
                    }
                }
            }
        }
    }


    class ExamNavSubscriber(private val showError: Boolean, private val host: LifecycleHost, superHost: LifecycleHost, private val fragment: MainFragment) : RespSubscriber<List<*>>(superHost) {


        override fun showToast(): Boolean {
            return showError
        }


        public override fun onError(errorCode: Int, msg: String) {
            super.onError(errorCode, msg)
        }

        /**
         * A non-empty list is passed to the exam activity as the "data" extra and started with
         * request code 2; a null or empty list opens nothing.
         */
        override fun onSuccess(result: List<*>?, json: String?) {
            if (result == null || result.isEmpty()) {
                return
            }

            fragment.startActivityForResult(
                    AnkoInternals.createIntent(fragment.requireActivity(), AnalogyExaminationActivity::class.java, arrayOf("data" to result)),
                    2
            )
        }
    }

}
