/*
 * Runs the driver login screen. It checks that the agreement toggle is selected, validates the
 * phone number by area code and the password, then posts the credentials to the auth endpoint. The
 * agreement and privacy links come from app settings. These are read from the application's cached
 * list when it has one, and fetched from the server otherwise. A link tapped before its URL is
 * known triggers a fetch, and the result opens the page. The area code starts as the China code
 * and is replaced by the country picker's result.
 */
package com.privevex.driver.ui.user

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.widget.Toast

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.activity.WebViewActivity
import cn.kt.baselib.utils.RxUtils
import cn.kt.baselib.utils.optString
import cn.kt.baselib.view.LifecycleHost

import com.privevex.driver.api.ApiEndpoints
import com.google.gson.JsonObject
import com.privevex.driver.application.MApplication
import com.privevex.driver.models.AppSetting
import com.privevex.driver.models.User
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity

class LoginActivity : TitleActivity() {

    private val type by lazy { intent.getIntExtra("type", 0) }

    /**
     * Tap-streak state for the hidden debug entry; a lastClickTime of 0 means no tap has been seen
     * yet.
     */
    private var lastClickTime: Long = 0
    private var clickCount = 0

    /**
     * Sent as areaNo on login, and compared with the China code resource to pick the phone
     * validation rule.
     */
    private var areaCode = ""
    /**
     * 协议地址
     */
    private var protocolUrl = ""
    /**
     * 隐私政策地址
     */
    private var privacyUrl = ""

    /**
     * 页面标题
     */
    private var pageTitle = ""

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The title is the app name with the character "端" removed.
        title = getString(R.string.app_name).replace("端", "")
        RxUtils.setup(titleView())
        RxUtils.setup(tv_tip2)
        RxUtils.setup(tv_register)

        areaCode = getString(R.string.str_china_code)

        // 连续快速点击 15 次进入调试设置
        tv_tip1.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The first tap seeds the time, so its gap is 0 and it counts. One tap makes
            // clickCount 1, and fifteen quick taps reach 15.
            if (lastClickTime == 0L) {
                lastClickTime = currentTimeMillis
            }
            // A gap of 500 ms or more resets the count to 0 without counting that tap. After a
            // pause, it takes that tap plus 15 quick ones to open debug settings.
            if (currentTimeMillis - lastClickTime < 500) {
                clickCount++
            } else {
                clickCount = 0
            }
            lastClickTime = currentTimeMillis
            if (clickCount >= 15) {
                // The count is reset before launching, so a further streak has to start over.
                clickCount = 0
                AnkoInternals.internalStartActivity(this@LoginActivity, DebugSettingActivity::class.java, arrayOf())
            }
        }

        tv_prefix.setOnClickListener {
            // Request code 2 is the only one onActivityResult acts on.
            AnkoInternals.internalStartActivityForResult(this@LoginActivity, SelectCountryCodeActivity::class.java, 2, arrayOf())
        }
        tv_forget_pwd.setOnClickListener {
            AnkoInternals.internalStartActivityForResult(this@LoginActivity, ForgetPwdPhoneActivity::class.java, 0, arrayOf("type" to 0))
        }
        tv_login.setOnClickListener {
            // The selected state of tv_protocol_agree serves as the agreement checkbox; it is
            // toggled by its own click listener below.
            if (!tv_protocol_agree.isSelected) {
                val toast = Toast.makeText(this@LoginActivity, "请先阅读并同意司机协议及隐私政策", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                validateForm()
            }
        }

        tv_protocol.setOnClickListener {
            // pageTitle is set before any fetch because applyAppSettings reads it to choose which
            // URL to open once settings arrive.
            pageTitle = "司机协议"
            if (protocolUrl.isEmpty()) {
                showLoading(cancelable = false)
                queryAppSettings(true)
            } else {
                // Setting values are paths relative to ApiEndpoints.baseUrl.
                val url = ApiEndpoints.baseUrl + protocolUrl
                AnkoInternals.internalStartActivity(this@LoginActivity, WebViewActivity::class.java, arrayOf("url" to url, "title" to pageTitle))
            }
        }
        tv_protocol1.setOnClickListener {
            pageTitle = "隐私政策"
            if (privacyUrl.isEmpty()) {
                showLoading(cancelable = false)
                queryAppSettings(true)
            } else {
                val url = ApiEndpoints.baseUrl + privacyUrl
                AnkoInternals.internalStartActivity(this@LoginActivity, WebViewActivity::class.java, arrayOf("url" to url, "title" to pageTitle))
            }
        }
        tv_protocol_agree.setOnClickListener { it.isSelected = !it.isSelected }
        tv_register.setOnClickListener {
            AnkoInternals.internalStartActivityForResult(this@LoginActivity, CreateAccountActivity::class.java, 1, arrayOf())
        }

        tv_bi_login.setOnClickListener { }

        tv_register.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_register.paint.isAntiAlias = true
        tv_wechat.setOnClickListener {
            AnkoInternals.internalStartActivity(this@LoginActivity, LoginSMSActivity::class.java, arrayOf())
            finish()
        }

        val application = application
        // The cached settings avoid a request. Otherwise the fetch runs with needJump false, so it
        // only fills the URLs.
        if (application is MApplication && application.appSettings.isNotEmpty()) {
            applyAppSettings(application.appSettings)
        } else {
            showLoading(cancelable = false)
            queryAppSettings()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from the forgot-password (0) and register (1) screens are ignored here.
        if (resultCode != RESULT_OK) return
        if (requestCode != 2) return
        if (data != null) {
            // The picked code replaces areaCode, which switches the phone rule used by
            // validateForm.
            areaCode = data.getStringExtra("code")
            tv_prefix.text = getString(R.string.str_country_code, areaCode)
        }
    }

    private fun validateForm() {
        val inputPhone = et_phone.text.toString().trim()
        if (inputPhone.isEmpty()) {
            val message = getString(R.string.error_phone_empty)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            return
        }

        // The China code is checked with RxUtils.isPhoneNumber. Any other code only needs 8 or more
        // characters: "1234567" fails and "12345678" passes.
        if (areaCode == getString(R.string.str_china_code)) {
            if (!RxUtils.isPhoneNumber(inputPhone)) {
                val message = getString(R.string.error_phone_format)
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                return
            }
        } else {
            if (inputPhone.length < 8) {
                val message = getString(R.string.error_phone_format)
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                return
            }
        }

        // The password is trimmed before both checks, so "  12345 " counts as 5 characters and
        // fails the minimum of 6.
        val inputPwd = et_pwd.text.toString().trim()
        if (inputPwd.isEmpty()) {
            val message = getString(R.string.error_pwd_empty)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            return
        }
        if (inputPwd.length < 6) {
            val message = getString(R.string.error_pwd_format)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            return
        }
        login(inputPhone, inputPwd)
    }

    private fun login(inputPhone: String, inputPwd: String) {
        showLoading()
        // The phone and area code are sent as plain form fields; the password goes through
        // RxUtils.encode first.
        val params = mapOf(
                "phone" to inputPhone,
                "driverPwd" to RxUtils.encode(inputPwd),
                "areaNo" to areaCode)
        val itemsFlow = ApiEndpoints.getApiService().post("driver/auth", params)
        RxUtils.applySchedulers(itemsFlow).subscribe(LoginSubscriber(true, this, this, this))
    }

    private fun getDriverInfo(userToken: String) {
        showLoading()
        // The token is sent as the id field of a JSON body built by ErrorReporter.toJsonBody, and is
        // also passed to the subscriber.
        val params = ErrorReporter.toJsonBody(mapOf("id" to userToken))
        val itemsFlow = ApiEndpoints.getApiService().post("driver/detail", params)
        RxUtils.applySchedulers(itemsFlow).subscribe(DriverInfoSubscriber(true, this, this, this, userToken))
    }

    private fun queryAppSettings(needJump: Boolean = false) {
        // The request is posted with no body; the response goes to AppSettingsSubscriber along
        // with needJump.
        val request = ApiEndpoints.getApiService().post("more/queryAppSet")
        RxUtils.applySchedulers(request).subscribe(AppSettingsSubscriber(true, this, this, this, needJump))
    }

    /**
     * Only the two link keys are read. A later entry with the same key overwrites an earlier one,
     * and a null valueStr becomes an empty string. A null list leaves both URLs unchanged.
     */
    private fun applyAppSettings(list: ArrayList<AppSetting>?, needJump: Boolean = false) {
        if (list != null) {
            list.forEach {
                if (it.keyStr == "driverProtocolH5") {
                    protocolUrl = it.valueStr ?: ""
                } else if (it.keyStr == "driverPrivacyPolicy") {
                    privacyUrl = it.valueStr ?: ""
                }
            }
        }
        if (needJump) {
            // Any title other than the agreement title picks privacyUrl. If neither URL was
            // filled, the page opens at baseUrl alone.
            val url = ApiEndpoints.baseUrl + if (TextUtils.equals(pageTitle, "司机协议")) protocolUrl else privacyUrl
            AnkoInternals.internalStartActivity(this@LoginActivity, WebViewActivity::class.java, arrayOf("url" to url, "title" to pageTitle))
        }
    }

    private fun openBiometricLogin() {}

    /**
     * driver/auth's reply: the signed-in driver with its token, with which driver/detail is asked.
     */
    class LoginSubscriber(private val showError: Boolean, private val host: LifecycleHost, lifecycle: LifecycleHost,
                          private val activity: LoginActivity) : RespSubscriber<JsonObject>(lifecycle) {
        override fun showToast() = showError

        override fun onSuccess(resp: JsonObject?, msg: String?) {
            if (resp != null) activity.getDriverInfo(resp.optString("token"))
        }
    }

    /**
     * driver/detail's reply: the driver is stored under the keys the other screens read, then the
     * app goes on to the face check. LoginCodeActivity (SMS sign-in) ends here too.
     */
    class DriverInfoSubscriber(private val showError: Boolean, private val host: LifecycleHost, lifecycle: LifecycleHost,
                               private val activity: Activity, private val token: String) : RespSubscriber<User>(lifecycle) {
        override fun showToast() = showError

        override fun onSuccess(resp: User?, msg: String?) {
            if (resp == null) return
            MMKV.defaultMMKV().apply {
                encode("userId", resp.id ?: token)
                encode("userPhone", resp.phone)
                encode("userPhoneCode", resp.areaNo)
                encode("userNick", resp.driverName)
                encode("userHead", resp.avatar)
                encode("userFaceUrl", resp.faceRecognitionUrl)
                encode("userType", resp.driverType)
                encode("userModule", resp.serviceModuleList?.firstOrNull()?.id)
                encode("driverState", resp.systemAuditState)
                encode("easeMobAccount", resp.easemobId)
                encode("easeMobPWD", resp.easemobPwd)
                // the bound card, encoded as the bind flow stores it (MyBankCardActivity, WithdrawActivity)
                if (!resp.cardNo.isNullOrEmpty()) {
                    encode("bankCard", Base64.encodeToString(resp.cardNo!!.toByteArray(), Base64.NO_WRAP))
                    encode("bankName", resp.bankName)
                    encode("bankCardUserName", Base64.encodeToString((resp.ownerName ?: "").toByteArray(), Base64.NO_WRAP))
                }
            }
            // signed in: the push socket connects
            (activity.application as MApplication).initUserData()
            activity.startActivity<FaceAuthActivity>()
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    /**
     * more/queryAppSet's reply: kept on the application, then the links are filled (and, with
     * needJump, the tapped page opened).
     */
    class AppSettingsSubscriber(private val showError: Boolean, private val host: LifecycleHost, lifecycle: LifecycleHost,
                                private val activity: LoginActivity, private val needJump: Boolean) :
        RespSubscriber<ArrayList<AppSetting>>(lifecycle) {
        override fun showToast() = showError

        override fun onSuccess(resp: ArrayList<AppSetting>?, msg: String?) {
            (activity.application as? MApplication)?.appSettings = resp ?: ArrayList()
            activity.applyAppSettings(resp, needJump)
        }
    }
}
