/*
 * Lets a logged-in driver rebind their account to a new phone number. The user can pick an area
 * code in SelectCountryCodeActivity, enters a number, requests an SMS code with sendSms, then
 * submits the number and code with changePhone; both methods check the number the same way before
 * posting. A successful send disables tv_send and starts the 60-second SendCodeTimer, which
 * enables it again when it finishes. A successful update stores the new number and area code, then
 * logout clears the stored login data, closes all activities and opens LoginActivity. mAreaCode is
 * state shared by validation, both requests and the update subscriber.
 */
package com.privevex.driver.ui.user

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.widget.Toast

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.view.LifecycleHost
import cn.kt.baselib.utils.RxUtils

import com.jakewharton.rxbinding2.widget.RxTextView
import com.google.gson.JsonObject
import com.privevex.driver.manager.AppManager
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import cn.zmyf.netty.NettyClient

import kotlinx.android.synthetic.main.activity_change_phone.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import java.util.concurrent.TimeUnit

/**
 * 修改绑定手机号
 */
class ChangePhoneActivity : TitleActivity() {
    /**
     * Read lazily from MMKV on first use, which happens in changePhone, and sent there as
     * driverId.
     */
    private val userId by lazy { MMKV.defaultMMKV().decodeString("userId") }
    /**
     * Set in onCreate to the China code string and replaced by a picked code in onActivityResult;
     * validation compares it with that string to choose which phone rule applies.
     */
    private var mAreaCode: String = ""

    /**
     * Built with the activity but started only by SendSmsSubscriber after a successful send: 60000
     * ms in total with a tick every 1000 ms.
     */
    private val countDownTimer = SendCodeTimer(60000, 1000)

    @SuppressLint("CheckResult", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_change_phone)

        title = "修改绑定手机"

        mAreaCode = getString(R.string.str_china_code)

        val phoneDispose = RxUtils.applySchedulers(
                RxTextView.afterTextChangeEvents(et_phone).debounce(300, TimeUnit.MILLISECONDS)
        ).subscribe {
            // Next is enabled only while both fields have content; et_code is read directly, so a
            // change in either field re-evaluates the button after 300 ms without further changes.
            tv_next.isEnabled = !it.editable().isNullOrEmpty() && !et_code.text.isNullOrEmpty()
        }
        // Ties disposal to this activity so the subscription does not outlive the views it
        // updates.
        RxUtils.autoDispose(phoneDispose, this)

        val codeDispose = RxUtils.applySchedulers(
                RxTextView.afterTextChangeEvents(et_code).debounce(300, TimeUnit.MILLISECONDS)
        ).subscribe {
            // Mirrors the phone check so that typing in either field can enable or disable Next.
            tv_next.isEnabled = !it.editable().isNullOrEmpty() && !et_phone.text.isNullOrEmpty()
        }
        RxUtils.autoDispose(codeDispose, this)

        tv_prefix.setOnClickListener {
            // Request code 0 is the only one onActivityResult handles.
            startActivityForResult<SelectCountryCodeActivity>(0)
        }

        tv_next.setOnClickListener {
            changePhone()
        }

        tv_send.setOnClickListener {
            sendSms()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // The picked code comes back in the "code" extra and is shown through the
                // str_country_code format.
                0 -> if (data != null) {
                    mAreaCode = data.getStringExtra("code")
                    tv_prefix.text = getString(R.string.str_country_code, mAreaCode)
                }
            }
        }
    }

    /**
     * 修改手机号码
     */
    @SuppressLint("CheckResult")
    private fun changePhone() {
        val phone = et_phone.text.toString().trim()
        if (phone.isEmpty()) {
            //手机号码不能为空
            val error = getString(R.string.error_phone_empty)
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return
        } else {
            // For the China code the full check in RxUtils.isPhoneNumber applies; for any other
            // code only the length is checked, so 1234567 is rejected and 12345678 passes.
            if (mAreaCode == getString(R.string.str_china_code)) {
                if (!RxUtils.isPhoneNumber(phone)) {
                    val error = getString(R.string.error_phone_format)
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
                    return
                }
            } else {
                if (phone.length < 8) {
                    val error = getString(R.string.error_phone_format)
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
                    return
                }
            }
        }

        // The code is not trimmed; fewer than 4 characters is rejected, and a longer code is
        // accepted and sent as typed.
        val code = et_code.text.toString()
        if (code.isEmpty()) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show()
            return
        } else {
            if (code.length < 4) {
                Toast.makeText(this, "请输入4位验证码", Toast.LENGTH_SHORT).show()
                return
            }
        }

        Log.i("手机信息", phone)

        showLoading()
        // These params are wrapped by ErrorReporter.toJsonBody and posted as a body, whereas
        // sendSms posts its params as a form.
        val params = mapOf(
                "newPhone" to phone,
                "newAreaNo" to mAreaCode,
                "driverId" to userId,
                "code" to code
        )
        RxUtils.applySchedulers(
                ApiEndpoints.getApiService().post("driver/safeZone/updatePhone", ErrorReporter.toJsonBody(params))
        ).subscribe(UpdatePhoneSubscriber(true, this, this, this, phone))
    }

    private fun sendSms() {
        val phone = et_phone.text.toString().trim()
        if (phone.isEmpty()) {
            //手机号码不能为空
            val error = getString(R.string.error_phone_empty)
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return
        } else {
            if (mAreaCode == getString(R.string.str_china_code)) {
                if (!RxUtils.isPhoneNumber(phone)) {
                    val error = getString(R.string.error_phone_format)
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
                    return
                }
            } else {
                if (phone.length < 8) {
                    val error = getString(R.string.error_phone_format)
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
                    return
                }
            }
        }

        showLoading()

        val params = mapOf(
                "phone" to phone,
                "codeType" to "14",
                "areaNo" to mAreaCode
        )
        // The send posts phone, area code and a fixed codeType as form fields.
        RxUtils.applySchedulers(
                ApiEndpoints.getApiService().post("smsRecord/sendSms", params)
        ).subscribe(SendSmsSubscriber(true, this, this, this))
    }

    /**
     * Inner so that onTick and onFinish can reach tv_send on the owning activity.
     */
    inner class SendCodeTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Shows whole seconds left, rounded down: 42300 ms becomes "42".
            tv_send.text = String.format("%s", millisUntilFinished / 1000)
        }

        override fun onFinish() {
            tv_send.text = "重新获取"
            // Enables the button again so that another code can be requested.
            tv_send.isEnabled = true
        }
    }

    /**
     * showToast returns the showError flag given at construction.
     */
    class SendSmsSubscriber(showError: Boolean, private val host: LifecycleHost, lifecycle: LifecycleHost, private val activity: ChangePhoneActivity) : RespSubscriber<JsonObject>(lifecycle) {

        private val mShowErrorMsg: Boolean

        init {
            this.mShowErrorMsg = showError
        }

        override fun onSuccess(resp: JsonObject?, msg: String?) {
            Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show()
            // The button is disabled before the countdown starts, so it cannot be tapped again
            // until onFinish enables it.
            activity.tv_send.isEnabled = false
            activity.countDownTimer.start()
        }

        override fun showToast(): Boolean {
            return mShowErrorMsg
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }

    /**
     * Carries the submitted phone so that onSuccess can store it; showToast returns the showError
     * flag.
     */
    class UpdatePhoneSubscriber(showError: Boolean, private val host: LifecycleHost, lifecycle: LifecycleHost, private val activity: ChangePhoneActivity, private val phone: String) : RespSubscriber<JsonObject>(lifecycle) {

        private val mShowErrorMsg: Boolean

        init {
            this.mShowErrorMsg = showError
        }

        override fun onSuccess(resp: JsonObject?, msg: String?) {
            Toast.makeText(activity, "手机号更新成功", Toast.LENGTH_SHORT).show()
            MMKV.defaultMMKV().encode("userPhone", phone)
            MMKV.defaultMMKV().encode("userPhoneCode", activity.mAreaCode)
            // logout clears the stored login keys, closes all activities and opens LoginActivity.
            activity.logout()
        }

        override fun showToast(): Boolean {
            return mShowErrorMsg
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }

    /**
     * 退出登录
     */
    private fun logout() {
        // Stored login data is cleared first, before the Netty client disconnects and the
        // activities close.
        clearLoginInfo()

        // If disconnect throws, finishAllActivity is skipped, but the exception is only printed,
        // so loading is still dismissed and LoginActivity still opens.
        try {
            NettyClient.getInstance().disconnect()
            AppManager.getInstance().finishAllActivity(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        hideLoading()
        startActivity<LoginActivity>()
    }

    /**
     * 清除本地保存的登录信息
     */
    fun Any.clearLoginInfo() {
        // Every key is removed from the default MMKV instance, the same store that userId and the
        // saved phone data are read from and written to.
        MMKV.defaultMMKV().removeValueForKey("userId")
        MMKV.defaultMMKV().removeValueForKey("random_key")
        MMKV.defaultMMKV().removeValueForKey("user_token")
        MMKV.defaultMMKV().removeValueForKey("userPhone")
        MMKV.defaultMMKV().removeValueForKey("userPhoneCode")
        MMKV.defaultMMKV().removeValueForKey("bankName")
        MMKV.defaultMMKV().removeValueForKey("bankCard")
        MMKV.defaultMMKV().removeValueForKey("bankCardUserName")
        MMKV.defaultMMKV().removeValueForKey("userFaceUrl")
        MMKV.defaultMMKV().removeValueForKey("userType")
    }

    override fun onDestroy() {
        super.onDestroy()

        try {
            // Stops the countdown so that onTick and onFinish do not update tv_send after the
            // activity is destroyed.
            countDownTimer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
