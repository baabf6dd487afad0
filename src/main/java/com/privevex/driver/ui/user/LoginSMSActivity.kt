/*
 * Runs a login screen that signs in with an SMS code. It reuses the password login layout, hides
 * the password-only views and turns the main button into a request for a code, enabled once the
 * phone field has text. `sendSmsCode` checks the number according to the chosen area code, then
 * posts the send request. The protocol and privacy links load app settings only on first use.
 * `applyAppSettings` stores both URLs and opens the page picked by `protocolTitle`, so that field
 * must be set before the fetch starts.
 */
package com.privevex.driver.ui.user

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.activity.WebViewActivity
import cn.kt.baselib.view.LifecycleHost
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.utils.RxUtils
import cn.kt.baselib.utils.autoDispose
import cn.kt.baselib.utils.hide
import cn.kt.baselib.utils.invisible
import cn.kt.baselib.utils.show

import com.jakewharton.rxbinding2.widget.RxTextView
import com.privevex.driver.models.AppSetting
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.yqtravel.driver.R

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.textColorResource

class LoginSMSActivity : TitleActivity() {
    /**
     * Sent as `areaNo`. It starts as the China code and is replaced by the code returned from the
     * country picker, and it also decides which phone check `sendSmsCode` applies.
     */
    private var countryCode = ""
    /**
     * Relative paths that stay empty until the settings response arrives. They are appended to
     * `ApiEndpoints.baseUrl` when a page is opened.
     */
    private var protocolUrl = ""
    private var privacyUrl = ""
    /**
     * Remembers which link was tapped, because the page is chosen later, after the asynchronous
     * settings request, by comparing against this text.
     */
    private var protocolTitle = ""

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The title is the app name with every "端" character removed.
        title = getString(R.string.app_name).replace("端", "")
        backView().invisible()
        countryCode = getString(R.string.str_china_code)

        findViewById<TextView>(R.id.tv_tip2).show()
        findViewById<TextView>(R.id.tv_tip2).show()
        findViewById<RelativeLayout>(R.id.rl_code).hide()

        findViewById<TextView>(R.id.tv_register).hide()
        // The forgot-password view is relabelled and recoloured, and its click listener switches
        // to the password login screen.
        findViewById<TextView>(R.id.tv_forget_pwd).text = "密码登录"
        findViewById<TextView>(R.id.tv_forget_pwd).textColorResource = R.color.c_18
        findViewById<TextView>(R.id.tv_login).text = "获取验证码"
        // Starts disabled. The phone-field subscription below enables it once the field holds any
        // text.
        findViewById<TextView>(R.id.tv_login).isEnabled = false
        findViewById<LinearLayout>(R.id.ll_login_other).hide()
        findViewById<TextView>(R.id.tv_wechat).hide()
        findViewById<TextView>(R.id.tv_prefix).apply {
            this.setOnClickListener {
                // Request code 2 matches the `onActivityResult` branch that reads the "code"
                // extra.
                startActivityForResult<SelectCountryCodeActivity>(2)
            }
        }
        findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener {
            // Finishing here takes this screen off the back stack, so Back from the password
            // screen does not return to it.
            startActivity<LoginActivity>()
            finish()
        }
        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            // The agreement box is simply this view's selected state, which its own click listener
            // toggles.
            if (!findViewById<TextView>(R.id.tv_protocol_agree).isSelected) {
                Toast.makeText(
                    this,
                    "请先阅读并同意用户协议及隐私政策",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            sendSmsCode()
        }
        findViewById<TextView>(R.id.tv_protocol).setOnClickListener {
            protocolTitle = "司机协议"
            if (protocolUrl.isEmpty()) {
                // The dialog cannot be cancelled while the settings load, and `true` makes
                // `applyAppSettings` open the page as soon as the URLs are stored.
                showLoading(cancelable = false)
                fetchAppSettings(true)
            } else
                startActivity<WebViewActivity>(
                    "url" to (ApiEndpoints.baseUrl + protocolUrl),
                    "title" to protocolTitle
                )
        }
        findViewById<TextView>(R.id.tv_protocol1).setOnClickListener {
            protocolTitle = "隐私政策"
            // Both URLs arrive with the same settings request, so only the first one is checked
            if (protocolUrl.isEmpty()) {
                showLoading(cancelable = false)
                fetchAppSettings(true)
            } else
                startActivity<WebViewActivity>(
                    "url" to (ApiEndpoints.baseUrl + privacyUrl),
                    "title" to protocolTitle
                )
        }
        findViewById<TextView>(R.id.tv_protocol_agree).setOnClickListener {
            it.isSelected = !it.isSelected
        }
        findViewById<TextView>(R.id.tv_register).setOnClickListener {
            startActivityForResult<CreateAccountActivity>(1)
        }
        findViewById<TextView>(R.id.tv_register).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_register).paint.isAntiAlias = true
        // Because of the 300 ms debounce, the button state changes only after typing pauses. The
        // check is for non-empty text, not a valid number.
        RxTextView
            .afterTextChangeEvents(findViewById<EditText>(R.id.et_phone))
            .debounce(300, TimeUnit.MILLISECONDS)
            .applySchedulers()
            .subscribe {
                findViewById<TextView>(R.id.tv_login).isEnabled = !it.editable().isNullOrEmpty()
            }.autoDispose(this@LoginSMSActivity)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Only the country picker's result updates the code, and the prefix text is rebuilt
            // from the `str_country_code` format with the new code.
            if (requestCode == 2 && data != null) {
                countryCode = data.getStringExtra("code")
                findViewById<TextView>(R.id.tv_prefix).text =
                    getString(R.string.str_country_code, countryCode)
            } else if (requestCode == 0) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    private fun sendSmsCode() {
        // The number is trimmed, so input made only of spaces counts as empty.
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        if (phone.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_phone_empty), Toast.LENGTH_SHORT).show()
            return
        } else if (countryCode == getString(R.string.str_china_code)) {
            if (!RxUtils.isPhoneNumber(phone)) {
                Toast.makeText(this, getString(R.string.error_phone_format), Toast.LENGTH_SHORT)
                    .show()
                return
            }
        } else if (phone.length < 8) {
            Toast.makeText(this, getString(R.string.error_phone_format), Toast.LENGTH_SHORT).show()
            return
        }
        // The progress dialog is shown only after every check passes, so a rejected number shows
        // just a toast.
        showLoading()
        ApiEndpoints.getApiService().post(
            "smsRecord/sendSms",
            mapOf("phone" to phone, "areaNo" to countryCode, "codeType" to "10")
        )
            .applySchedulers()
            .subscribe(
                SmsSendSubscriber(
                    true,
                    this@LoginSMSActivity,
                    this@LoginSMSActivity,
                    this@LoginSMSActivity,
                    phone
                )
            )
    }

    /**
     * `isNeedJump` travels through the subscriber unchanged and reaches `applyAppSettings` when
     * the response succeeds.
     */
    private fun fetchAppSettings(isNeedJump: Boolean = false) {
        ApiEndpoints.getApiService()
            .get("more/queryAppSet")
            .applySchedulers()
            .subscribe(
                AppSettingSubscriber(
                    true,
                    this@LoginSMSActivity,
                    this@LoginSMSActivity,
                    this@LoginSMSActivity,
                    isNeedJump
                )
            )
    }

    private fun applyAppSettings(
        content: ArrayList<AppSetting>?,
        isNeedJump: Boolean = false
    ) {
        // A null list leaves both URLs as they were. Unknown keys are ignored, and a null value is
        // stored as empty text.
        content?.forEach {
            when (it.keyStr) {
                "driverProtocolH5" -> protocolUrl = it.valueStr ?: ""
                "driverPrivacyPolicy" -> privacyUrl = it.valueStr ?: ""
            }
        }
        if (isNeedJump) {
            // If `protocolTitle` equals "司机协议" the protocol URL is used, otherwise the privacy
            // URL. A tap on the privacy link therefore opens `privacyUrl`.
            startActivity<WebViewActivity>(
                "url" to (ApiEndpoints.baseUrl + (if (TextUtils.equals(
                        protocolTitle,
                        "司机协议"
                    )
                ) protocolUrl else privacyUrl)),
                "title" to protocolTitle
            )
        }
    }


    /**
     * Passes a settings response back to the activity. `showToast` returns `isErrorShown`, which
     * the only call site sets to true, so failures use `RespSubscriber`'s toast handling.
     */
    private class AppSettingSubscriber constructor(
        val isErrorShown: Boolean, val host: LifecycleHost,
        owner: LifecycleHost, private val activity: LoginSMSActivity, private val needJump: Boolean
    ) : RespSubscriber<ArrayList<AppSetting>>(owner) {
        override fun onSuccess(resp: ArrayList<AppSetting>?, msg: String?) {
            activity.applyAppSettings(resp, needJump)
        }

        override fun showToast(): Boolean = isErrorShown

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }

    }

    /**
     * Receives the `sendSms` response with the same error toast setting as `AppSettingSubscriber`.
     * Errors go to `RespSubscriber.onError`.
     */
    private class SmsSendSubscriber constructor(
        val isErrorShown: Boolean, val host: LifecycleHost,
        owner: LifecycleHost, private val activity: LoginSMSActivity, private val phone: String
    ) : RespSubscriber<Any>(owner) {
        override fun onSuccess(resp: Any?, msg: String?) {
            // the code step signs in; its RESULT_OK closes this screen
            activity.startActivityForResult<LoginCodeActivity>(0, "phone" to phone, "areaNo" to activity.countryCode)
        }

        override fun showToast(): Boolean = isErrorShown

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }

    }
}
