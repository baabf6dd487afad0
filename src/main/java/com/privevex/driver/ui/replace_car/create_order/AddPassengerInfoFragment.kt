/*
 * Collects a contact phone number, verifies it with an SMS code, gathers departure and
 * destination, and hands the finished CallOrderBody to CreateOrderActivity. Tapping the get-code
 * button runs sendSms, whose subscriber starts a 60-second resend countdown. Tapping next runs
 * checkSms, whose subscriber calls next(), and next() validates the form and confirms the order.
 * Both address paths, the activity's onAddressChange callback and the picker results in
 * onActivityResult, write into the one shared callOrderBody. A separate 180-second Timer limits
 * how long the whole form may take and closes the screen when it reaches zero.
 */
package com.privevex.driver.ui.replace_car.create_order

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.support.v4.view.ViewCompat
import android.widget.Toast

import cn.kt.baselib.fragment.BaseFragment
import cn.kt.baselib.view.LifecycleHost
import cn.kt.baselib.utils.RxUtils

import com.amap.api.maps.model.LatLng
import com.google.gson.JsonObject
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.models.CallOrderBody
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R

import kotlinx.android.synthetic.main.fragment_add_passenger_info.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals

import java.util.Timer
import java.util.TimerTask

class AddPassengerInfoFragment : BaseFragment(), CreateOrderActivity.OnAddressChangeListener {

    /**
     * Overwritten from the input field by sendSms and checkSms; next places this stored value, so
     * the order carries the number whose code the server accepted, not whatever the field holds
     * now.
     */
    private var phone = ""
    private var name = ""
    /**
     * Area code sent as areaNo in both SMS requests and in the order body; filled from a string
     * resource in onFirstVisibleToUser.
     */
    private var prefix = ""
    /**
     * Compared against placeholder texts in the destination click handler to tell whether a real
     * departure has been chosen.
     */
    private var startName: String? = null
    private var startLatLng: LatLng? = null
    /**
     * While the city id is null or empty, both address pickers refuse to open.
     */
    private var startCity: String? = ""
    private var startCityId: String? = ""

    private var timer: Timer? = null
    /**
     * Seconds left to finish the order; decremented on the Timer thread and copied into orderTime
     * by next().
     */
    private var allTime = 180

    /**
     * Single body shared by both departure paths, the destination result and next(), so later
     * writes replace earlier ones.
     */
    private val callOrderBody: CallOrderBody by lazy { CallOrderBody() }

    /**
     * Resend countdown of 60 s with 1 s ticks; only SendSmsSubscriber's success starts it.
     */
    private val countDownTimer = SmsCountDownTimer(60000, 1000)

    override fun contentViewId(): Int {
        return R.layout.fragment_add_passenger_info
    }

    /**
     * Both SMS calls pass the same code type, so the check matches the kind of code that was sent.
     */
    override fun onFirstVisibleToUser() {
        prefix = getString(R.string.str_china_code)
        tv_get_code.setOnClickListener { sendSms("8") }
        tv_next.setOnClickListener { checkSms("8") }

        ViewCompat.setElevation(rl_content, requireActivity().dip(4).toFloat())
        // Registering lets the activity push the located departure through onAddressChange;
        // onDestroy unregisters it.
        if (activity is CreateOrderActivity) {
            (activity as CreateOrderActivity).addOnAddressChangeListener(this)
        }
        tv_start_address.setOnClickListener {
            if (startCityId.isNullOrEmpty()) {
                Toast.makeText(requireActivity(), "定位城市失败", Toast.LENGTH_SHORT).show()
            } else {
                // Request code 0 routes the result to the departure branch; the start city is
                // passed to scope the picker.
                startActivityForResult(AnkoInternals.createIntent(requireActivity(), SelectAddressActivity::class.java
                        , arrayOf("endCityId" to startCityId, "endCity" to startCity)), 0)
            }
        }
        tv_end_address.setOnClickListener {
            // A destination needs a departure first: a city id must be present and startName must
            // not still be a placeholder text.
            if (startCityId.isNullOrEmpty() || startName == "请设置出发地点" || startName == "...") {
                Toast.makeText(requireActivity(), "请先选择出发地址", Toast.LENGTH_SHORT).show()
            } else {
                // Extra type 1 together with request code 1 routes the result to the destination
                // branch.
                startActivityForResult(AnkoInternals.createIntent(requireActivity(), SelectAddressActivity::class.java
                        , arrayOf("type" to 1, "endCityId" to startCityId
                        , "endCity" to startCity)), 1)
            }
        }

        startOrderTime()
    }

    /**
     * Ticks run on a background Timer thread, first after 1 s and then every second, so 180 ticks
     * bring allTime to zero.
     */
    private fun startOrderTime() {
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Once the layout view is gone, a tick returns early without decrementing, so the
                // remaining time freezes.
                if (tv_order_time == null) {
                    return
                }
                allTime--
                requireActivity().runOnUiThread(Runnable {
                    if (tv_order_time == null) {
                        return@Runnable
                    }
                    // Formats minutes and seconds, e.g. allTime 125 gives "02:05".
                    tv_order_time?.text = String.format("%02d:%02d", allTime / 60, allTime % 60)
                })
                // At zero the task cancels itself and, on the UI thread, shows the timeout toast
                // and backs out of CreateOrderActivity.
                if (allTime == 0) {
                    this.cancel()
                    requireActivity().runOnUiThread(Runnable {
                        if (activity is CreateOrderActivity) {
                            Toast.makeText(requireActivity(), "创建订单超时", Toast.LENGTH_SHORT).show()
                            (activity as CreateOrderActivity).onBackPressed()
                        }
                    })
                }
            }
        }, 1000, 1000)
    }

    /**
     * Results that are not RESULT_OK, or that carry no data, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 && data != null) {
                val destAddress = data.getStringExtra("name")
                val cityId = data.getStringExtra("cityId")
                val latLng = data.getParcelableExtra<LatLng>("latLng")
                callOrderBody.destAddress = destAddress
                callOrderBody.destLat = latLng.latitude
                callOrderBody.destLon = latLng.longitude

                callOrderBody.destCityId = cityId
                tv_end_address.text = destAddress
                // Passes the updated body so the activity can route from departure to the new
                // destination.
                if (activity is CreateOrderActivity) {
                    (activity as CreateOrderActivity).onEndAddressSelectedAndReRoute(callOrderBody)
                }
            } else if (requestCode == 0 && data != null) {
                // Null name, city id or adCode extras are stored in the body as empty strings.
                val latLng = data.getParcelableExtra<LatLng>("latLng")
                startName = data.getStringExtra("name")
                startCity = data.getStringExtra("city")
                startCityId = data.getStringExtra("cityId")
                callOrderBody.depLat = latLng.latitude
                callOrderBody.depLon = latLng.longitude

                callOrderBody.depAddress = startName ?: ""
                callOrderBody.depCityId = startCityId ?: ""
                callOrderBody.depAdCode = data.getStringExtra("adCode") ?: ""

                tv_start_address.text = startName
                if (activity is CreateOrderActivity) {
                    (activity as CreateOrderActivity).onStartAddressChange(startCity ?: "", startCityId ?: "", callOrderBody)
                }
            }
        }
    }

    /**
     * Activity-driven departure update; unlike the picker path, it also records startLatLng.
     */
    override fun onAddressChange(address: String, latLng: LatLng, cityName: String, cityId: String, adCode: String) {
        startName = address
        tv_start_address.text = address
        startLatLng = latLng
        startCity = cityName
        startCityId = cityId

        callOrderBody.depAddress = address
        callOrderBody.depLat = latLng.latitude
        callOrderBody.depLon = latLng.longitude
        callOrderBody.depCityId = startCityId ?: ""
        callOrderBody.depAdCode = adCode
    }

    override fun onDestroy() {
        // Stops further order-time ticks before the fragment goes away.
        timer?.cancel()
        if (activity is CreateOrderActivity) {
            (activity as CreateOrderActivity).removeOnAddressChangeListener(this)
        }
        super.onDestroy()
    }

    /**
     * Reached only after the server accepts the code; the phone checks run again on the number
     * that code was checked for, which may have been edited since the SMS was sent.
     */
    private fun next() {
        if (phone.isEmpty()) {
            Toast.makeText(requireActivity(), "联系人手机号不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (!RxUtils.isPhoneNumber(phone)) {
            Toast.makeText(requireActivity(), "联系人手机号格式不正确", Toast.LENGTH_SHORT).show()
            return
        }
        // Rejects the number stored under "userPhone" in the default MMKV instance.
        if (phone == MMKV.defaultMMKV().decodeString("userPhone")) {
            Toast.makeText(requireActivity(), "不可以添加自己的手机号", Toast.LENGTH_SHORT).show()
            return
        }
        // Departure and destination must both be set before the order can be confirmed.
        if (callOrderBody.depAddress == "") {
            Toast.makeText(requireActivity(), "请选择起始地", Toast.LENGTH_SHORT).show()
            return
        }
        if (callOrderBody.destAddress == "") {
            Toast.makeText(requireActivity(), "请选择目的地", Toast.LENGTH_SHORT).show()
            return
        }

        callOrderBody.name = name
        callOrderBody.phone = phone
        callOrderBody.areaNo = prefix
        // Seconds still left at confirmation, e.g. 42 if the form took 2 min 18 s.
        callOrderBody.orderTime = allTime
        // 确认订单
        if (activity is CreateOrderActivity) {
            (activity as CreateOrderActivity).onPassengerConfirm(callOrderBody)
        }
    }

    /**
     * Applies the same three phone checks as next before showing the dialog and requesting a code.
     */
    private fun sendSms(codeType: String) {
        phone = et_phone.text.toString()
        if (phone.isEmpty()) {
            Toast.makeText(requireActivity(), "联系人手机号不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (!RxUtils.isPhoneNumber(phone)) {
            Toast.makeText(requireActivity(), "联系人手机号格式不正确", Toast.LENGTH_SHORT).show()
            return
        }
        if (phone == MMKV.defaultMMKV().decodeString("userPhone")) {
            Toast.makeText(requireActivity(), "不可以添加自己的手机号", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        // 先发短信
        val param: MutableMap<String, String> = HashMap()
        param["phone"] = phone
        param["areaNo"] = prefix
        param["codeType"] = codeType
        // Errors show a toast because the subscriber is built with true; the fragment is the
        // lifecycle host.
        RxUtils.applySchedulers(ApiEndpoints.getApiService().post("smsRecord/sendSms", param))
                .subscribe(SendSmsSubscriber(true, this, this@AddPassengerInfoFragment))
    }

    /**
     * A code shorter than 4 characters is rejected; longer codes are sent as typed.
     */
    private fun checkSms(codeType: String) {
        if (activity != null) {
            ErrorReporter.hideKeyboard(activity!!)
        }
        val smsCode = et_code.text.toString()
        if (smsCode.isEmpty()) {
            Toast.makeText(requireActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (smsCode.length < 4) {
            Toast.makeText(requireActivity(), "请输入4位验证码", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        phone = et_phone.text.toString()
        val param: MutableMap<String, String> = HashMap()
        param["phone"] = phone
        param["areaNo"] = prefix
        param["code"] = smsCode
        param["codeType"] = codeType
        RxUtils.applySchedulers(ApiEndpoints.getApiService().post("smsRecord/checkSms", param))
                .subscribe(CheckSmsSubscriber(true, this, this@AddPassengerInfoFragment))
    }

    override fun onDestroyView() {
        try {
            // The countdown's ticks write to tv_get_code, so it is cancelled together with the
            // view.
            countDownTimer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroyView()
    }

    /**
     * On success, shows a toast, disables the get-code button and starts the resend countdown.
     */
    private class SendSmsSubscriber internal constructor(private val errorToastEnabled: Boolean, host: LifecycleHost?, private val fragment: AddPassengerInfoFragment) //参数，错误信息时是否显示toast
        : RespSubscriber<JsonObject>(host) {
        override fun onSuccess(resp: JsonObject?, msg: String?) {
            Toast.makeText(fragment.requireActivity(), "发送成功", Toast.LENGTH_SHORT).show()
            fragment.tv_get_code.isEnabled = false
            fragment.countDownTimer.start()
        }

        override fun showToast(): Boolean {
            return errorToastEnabled
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }

    }

    /**
     * On success, calls next(), so confirmation only happens after the server accepts the code.
     */
    private class CheckSmsSubscriber internal constructor(private val errorToastEnabled: Boolean, host: LifecycleHost?, private val fragment: AddPassengerInfoFragment) //参数，错误信息时是否显示toast
        : RespSubscriber<JsonObject>(host) {
        override fun onSuccess(resp: JsonObject?, msg: String?) {
            fragment.next()
        }

        override fun showToast(): Boolean {
            return errorToastEnabled
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }

    /**
     * Inner so it can reach tv_get_code; e.g. 59400 ms left shows "59", and onFinish re-enables
     * the button with the resend text.
     */
    private inner class SmsCountDownTimer internal constructor(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            tv_get_code.text = String.format("%s", millisUntilFinished / 1000)
        }

        override fun onFinish() {
            tv_get_code.text = "重新获取"
            tv_get_code.isEnabled = true
        }

    }
}
