/*
 * Collects a passenger's name and phone number, confirms the phone with an SMS code, and then
 * passes the details on to CreateOrderActivity. The get-code button runs sendSms, which checks the
 * inputs, saves name and phone into fields and posts smsRecord/sendSms. On success,
 * SendSmsSubscriber disables the button and starts a 60-second countdown. The next button runs
 * checkSms, which posts the typed code with the saved phone to smsRecord/checkSms, and
 * CheckSmsSubscriber then calls next. A code must be requested before it is checked, because phone
 * is only set by sendSms.
 */
package com.privevex.driver.ui.replace_car.create_order

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.RxUtils
import cn.kt.baselib.view.LifecycleHost
import com.google.gson.JsonObject
import com.privevex.driver.models.CallOrderBody
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import org.jetbrains.anko.startActivityForResult

class AddPassengerActivity : TitleActivity() {
    /**
     * onCreate replaces this default with the str_china_code resource. Each sendSms call
     * overwrites name and phone even when a later check rejects the input.
     */
    private var areaCode = ""
    private var name = ""
    private var phone = ""

    /**
     * With 60000 ms in total and 1000 ms ticks, onTick shows whole seconds left, for example 59999
     * / 1000 = 59. It is started only by SendSmsSubscriber.onSuccess and cancelled in onDestroy.
     */
    private val countDownTimer: CodeCountDownTimer = CodeCountDownTimer(this, 60000, 1000)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_passenger)
        title = "乘客信息"
        areaCode = getString(R.string.str_china_code)
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            sendSms()
        }
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            checkSms()
        }
    }

    /**
     * Copies the confirmed contact into the order body and starts CreateOrderActivity with request
     * code 1 under the key data, then finishes this screen.
     */
    private fun next() {
        callOrderBody.name = name
        callOrderBody.phone = phone
        callOrderBody.areaNo = areaCode
        startActivityForResult<CreateOrderActivity>(
                1, "data" to callOrderBody
        )
        finish()
    }

    /**
     * codeType is sent as given. checkSms has the same default, so a send and its check carry the
     * same type.
     */
    private fun sendSms(codeType: String = "8") {
        name = findViewById<EditText>(R.id.et_name).text.toString()
        if (name.isEmpty()) {
            Toast.makeText(this, "联系人姓名不能为空", Toast.LENGTH_SHORT).show()
            return
        }

        phone = findViewById<EditText>(R.id.et_phone).text.toString()
        if (phone.isEmpty()) {
            Toast.makeText(this, "联系人手机号不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (!RxUtils.isPhoneNumber(phone)) {
            Toast.makeText(this, "联系人手机号格式不正确", Toast.LENGTH_SHORT).show()
            return
        }
        // The typed number is compared with the one stored under userPhone, so the user's own
        // number is refused. A missing (null) value never equals the non-null phone.
        val userPhone = MMKV.defaultMMKV().decodeString("userPhone")
        if (phone == userPhone) {
            Toast.makeText(this, "不可以添加自己的手机号", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        // The request goes through RxUtils.applySchedulers before subscribing. This activity
        // serves as both lifecycle hosts and as the callback target.
        ApiEndpoints.getApiService().post("smsRecord/sendSms",
                mapOf(
                        "phone" to phone,
                        "areaNo" to areaCode,
                        "codeType" to codeType
                )
        ).let { RxUtils.applySchedulers(it) }.subscribe(
                SendSmsSubscriber(true, this, this, this)
        )
    }

    /**
     * On success, disables tv_get_code and starts the countdown, whose onFinish enables the button
     * again. showToast returns errorEnabled.
     */
    private class SendSmsSubscriber(
            private val errorEnabled: Boolean,
            private val host: LifecycleHost,
            lifecycleHost: LifecycleHost,
            private val activity: AddPassengerActivity) : RespSubscriber<JsonObject>(lifecycleHost) {
        override fun onSuccess(resp: JsonObject?, msg: String?) {
            Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show()
            activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = false
            activity.countDownTimer.start()
        }

        override fun showToast(): Boolean {
            return errorEnabled
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }

    /**
     * Any code of four or more characters goes to the server, which decides if it is valid. For
     * example, 3 digits are refused here and 6 digits are sent.
     */
    private fun checkSms(codeType: String = "8") {
        val code = findViewById<EditText>(R.id.et_code).text.toString()
        if (code.isEmpty()) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show()
            return
        } else if (code.length < 4) {
            Toast.makeText(this, "请输入4位验证码", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        ApiEndpoints.getApiService().post("smsRecord/checkSms",
                mapOf(
                        "phone" to phone,
                        "areaNo" to areaCode,
                        "code" to code,
                        "codeType" to codeType
                )
        ).let { RxUtils.applySchedulers(it) }.subscribe(
                CheckSmsSubscriber(true, this, this, this)
        )


    }

    /**
     * next runs only from onSuccess, so the screen moves on only after the server accepts the
     * code.
     */
    private class CheckSmsSubscriber(
            private val errorEnabled: Boolean,
            private val host: LifecycleHost,
            lifecycleHost: LifecycleHost,
            private val activity: AddPassengerActivity) : RespSubscriber<JsonObject>(lifecycleHost) {
        override fun onSuccess(resp: JsonObject?, msg: String?) {
            activity.next()
        }

        override fun showToast(): Boolean {
            return errorEnabled
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }


    /**
     * Writes the seconds left into tv_get_code on each tick. onFinish sets the retry label and
     * enables the button again.
     */
    class CodeCountDownTimer(val activity: AddPassengerActivity, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            activity.findViewById<TextView>(R.id.tv_get_code).text = "重新获取"
            activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            activity.findViewById<TextView>(R.id.tv_get_code).setText((String.format("%s", millisUntilFinished / 1000)))
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Cancelling stops further ticks, so the timer does not update views after the
            // activity is destroyed.
            countDownTimer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The order body is created on first use in next, one per activity instance.
     */
    private val callOrderBody: CallOrderBody by lazy {
        CallOrderBody()
    }
}
