/*
 * Collects a passenger's phone number, confirms it with an SMS code and passes it to the host
 * activity. Tapping "get code" checks the number and posts it to smsRecord/sendSms; on success the
 * button is disabled and a 60-second countdown re-enables it. Tapping "next" posts the entered
 * code to smsRecord/checkSms, and only on success does next() re-check the number and hand
 * callOrderBody to CreateOrderActivity.onConfirmCall.
 */
package com.privevex.driver.ui.replace_car.create_order

import android.os.CountDownTimer
import android.widget.Toast
import cn.kt.baselib.fragment.BaseFragment
import cn.kt.baselib.utils.RxUtils
import com.google.gson.JsonObject
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.api.JsonResponseSubscriber
import com.privevex.driver.models.CallOrderBody
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import kotlinx.android.synthetic.main.fragment_add_passenger.*

class AddPassengerFragment : BaseFragment() {

    // One instance is created on first use and reused, so each confirmed passenger overwrites the
    // same body's fields.
    private val callOrderBody: CallOrderBody by lazy { CallOrderBody() }

    // Set from the input by sendSms and again by checkSms; next places the value checkSms sent, so
    // the order carries the number whose code the server accepted.
    private var phone: String = ""
    private var name: String = ""
    // Filled from a string resource when the fragment first becomes visible, then sent as areaNo
    // in both requests and in the body.
    private var prefix: String = ""

    // Re-enables the "get code" button 60 seconds after an SMS was sent
    private val countDownTimer = SmsCountDownTimer(60000L, 1000L)

    override fun contentViewId(): Int {
        return R.layout.fragment_add_passenger
    }

    // Both listeners are attached only here, after prefix is set, so neither request can go out
    // with an empty area code.
    override fun onFirstVisibleToUser() {
        prefix = getString(R.string.str_china_code)

        tv_get_code.setOnClickListener {
            sendSms()
        }

        tv_next.setOnClickListener {
            checkSms()
        }
    }



    // Checks the number the code was checked for, which the user may have edited after the code
    // was sent. Its checks match sendSms.
    private fun next() {
        if (phone.isEmpty()) {
            Toast.makeText(requireActivity(), "联系人手机号不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (!RxUtils.isPhoneNumber(phone)) {
            Toast.makeText(requireActivity(), "联系人手机号格式不正确", Toast.LENGTH_SHORT).show()
            return
        }
        // Compared with the user's own number stored under "userPhone"; if nothing is stored,
        // decodeString returns null and the check never matches.
        val selfPhone = MMKV.defaultMMKV().decodeString("userPhone")
        if (phone == selfPhone) {
            Toast.makeText(requireActivity(), "不可以添加自己的手机号", Toast.LENGTH_SHORT).show()
            return
        }

        callOrderBody.name = name
        callOrderBody.phone = phone
        callOrderBody.areaNo = prefix
        // If the host is any other activity, the body is filled but not handed on.
        if (activity is CreateOrderActivity) {
            (activity as CreateOrderActivity).onConfirmCall(callOrderBody)
        }
    }

    private fun sendSms(codeType: String = "8") {
        phone = et_phone.text.toString()
        if (phone.isEmpty()) {
            Toast.makeText(requireActivity(), "联系人手机号不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (!RxUtils.isPhoneNumber(phone)) {
            Toast.makeText(requireActivity(), "联系人手机号格式不正确", Toast.LENGTH_SHORT).show()
            return
        }
        val selfPhone = MMKV.defaultMMKV().decodeString("userPhone")
        if (phone == selfPhone) {
            Toast.makeText(requireActivity(), "不可以添加自己的手机号", Toast.LENGTH_SHORT).show()
            return
        }

        showLoading()
        RxUtils.applySchedulers(
            ApiEndpoints.getApiService().post(
                "smsRecord/sendSms",
                mapOf("phone" to phone, "areaNo" to prefix, "codeType" to codeType)
            )
        )
            .subscribe(object : JsonResponseSubscriber<JsonObject>(this) {
                // The button stays disabled until SmsCountDownTimer.onFinish re-enables it.
                override fun onSuccess(resp: JsonObject?, msg: String?) {
                    Toast.makeText(requireActivity(), "发送成功", Toast.LENGTH_SHORT).show()
                    tv_get_code.isEnabled = false
                    countDownTimer.start()
                }

                override fun shouldShowError(): Boolean {
                    return true
                }

                override fun showError(code: Int, msg: String) {
                    super.showError(code, msg)
                }
            })
    }

    // Runs the SMS check and goes on to next() only if the server accepts the code.
    private fun checkSms(codeType: String = "8") {
        activity?.let { ErrorReporter.hideKeyboard(it) }

        val code = et_code.text.toString()
        if (code.isEmpty()) {
            Toast.makeText(requireActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        // Only a minimum length is enforced: four or more characters pass, so "12345" is still
        // sent.
        if (code.length < 4) {
            Toast.makeText(requireActivity(), "请输入4位验证码", Toast.LENGTH_SHORT).show()
            return
        }

        showLoading()
        phone = et_phone.text.toString()
        RxUtils.applySchedulers(
            ApiEndpoints.getApiService().post(
                "smsRecord/checkSms",
                mapOf(
                    "phone" to phone,
                    "areaNo" to prefix,
                    "code" to code,
                    "codeType" to codeType
                )
            )
        )
            .subscribe(object : JsonResponseSubscriber<JsonObject>(this) {
                override fun onSuccess(resp: JsonObject?, msg: String?) {
                    next()
                }

                override fun shouldShowError(): Boolean {
                    return true
                }

                override fun showError(code: Int, msg: String) {
                    super.showError(code, msg)
                }
            })
    }

    // Cancelling the timer first stops onTick and onFinish from touching views that are about to
    // be released.
    override fun onDestroyView() {
        try {
            countDownTimer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroyView()
    }

    // This is an inner class so that it can reach the fragment's views.
    private inner class SmsCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            tv_get_code.text = "重新获取"
            tv_get_code.isEnabled = true
        }

        /**
         * Whole seconds are shown using integer division. For example, 42,300 ms left shows "42".
         */
        override fun onTick(millisUntilFinished: Long) {
            tv_get_code.text = String.format("%s", (millisUntilFinished / 1000))
        }
    }
}
