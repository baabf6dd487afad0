/*
 * Drives a driver settings screen: most rows open another screen, while the about-us, agreement
 * and privacy rows open web pages built from paths held in app-setting key/value pairs. Those
 * settings come from the MApplication cache when it is non-empty; otherwise they are fetched from
 * "more/queryAppSet" behind a non-cancelable loader. AppSettingSubscriber stores the fetched list
 * on the application and feeds it to refreshData, which fills the string fields the click handlers
 * read at click time. Logout disconnects the socket client, finishes activities, calls
 * clearLoginState and then opens the login screen.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.activity.WebViewActivity
import cn.kt.baselib.view.LifecycleHost
import cn.kt.baselib.utils.RxUtils

import com.privevex.driver.application.MApplication
import com.privevex.driver.manager.AppManager
import com.privevex.driver.models.AppSetting
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.dialog.AuthSuccessDialog
import com.privevex.driver.ui.user.dialog.QrShareDialog
import com.privevex.driver.util.ErrorReporter
import com.yqtravel.driver.R

import cn.zmyf.netty.NettyClient

import com.tencent.mmkv.MMKV

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.withArguments

class SetttingActivity : TitleActivity() {

    /**
     * These are read lazily from the default MMKV store on first access, so they hold the stored
     * values from that moment, and they may be null.
     */
    private val userId by lazy { MMKV.defaultMMKV().decodeString("userId") }
    private val userType by lazy { MMKV.defaultMMKV().decodeString("userType") }

    private val moduleId by lazy { MMKV.defaultMMKV().decodeString("userModule") }

    /**
     * These are relative paths or a phone number, empty until refreshData sets them; URLs append
     * them to ApiEndpoints.baseUrl.
     */
    private var aboutUs = ""

    private var platform_phone = ""
    private var protocolUrl = ""
    private var privacyUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setTitle("设置")
        // 连续快速点击15次进入调试设置
        titleView().setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // On the very first tap lastTime is set to now, so the gap is 0 and count becomes 1;
            // fifteen taps each under 500 ms apart therefore open the debug screen.
            if (lastTime == 0L) {
                lastTime = currentTime
            }
            if (currentTime - lastTime < 500) {
                count++
            } else {
                // A slow tap starts a new run, counting itself, so fifteen quick taps still open
                // the debug screen after a pause.
                count = 1
            }
            lastTime = currentTime

            if (count >= 15) {
                // The counter is reset before launching, so further quick taps must start over
                // from zero.
                count = 0
                startActivity<DebugSettingActivity>()
            }
        }

        findViewById<TextView>(R.id.tv_my_wallet).setOnClickListener {
            startActivity<MyWalletActivity>()
        }
        findViewById<TextView>(R.id.tv_my_evaluate).setOnClickListener {
            startActivity<MyEvaluateActivity>()
        }
        findViewById<TextView>(R.id.tv_account_safe).setOnClickListener {
            startActivity<AccountSafeActivity>()
        }
        findViewById<TextView>(R.id.tv_feed_back).setOnClickListener {
            startActivity<FeedBackActivity>()
        }
        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            QrShareDialog().show(
                supportFragmentManager,
                "sd"
            )
        }

        findViewById<TextView>(R.id.tv_logout_account).setOnClickListener {
            Toast.makeText(this, "如需注销账户请联系客服", Toast.LENGTH_SHORT).show()
        }
        findViewById<TextView>(R.id.tv_about_us).setOnClickListener {
            startActivity<WebViewActivity>(
                "url" to "${ApiEndpoints.baseUrl}${aboutUs}",
                "title" to "关于我们"
            )
        }
        findViewById<TextView>(R.id.tv_user_protocol).setOnClickListener {
            startActivity<WebViewActivity>(
                "url" to "${ApiEndpoints.baseUrl}${protocolUrl}",
                "title" to "用户协议"
            )
        }
        findViewById<TextView>(R.id.tv_privacy_protocol).setOnClickListener {
            // Only the privacy row refetches when its path is missing; the loader shows and the
            // user must tap again once the data arrives.
            if (privacyUrl.isEmpty()) {
                this.showLoading(cancelable = false)
                getAppSetting()
            } else {
                startActivity<WebViewActivity>(
                    "url" to "${ApiEndpoints.baseUrl}${privacyUrl}",
                    "title" to "隐私政策"
                )
            }
        }
        findViewById<TextView>(R.id.tv_platform_phone).setOnClickListener {
            RxUtils.callPhone(this, platform_phone)
        }

        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            val dialog = AuthSuccessDialog()
            dialog.withArguments("msg" to "确定要退出当前登录账户么？", "right" to "确定", "left" to "取消")
            // Only result code 1 logs out; the state argument is not used.
            dialog.setCallback { t, state ->
                if (t == 1) {
                    ErrorReporter.onLogout(this)
                    // Failures here are swallowed so that clearLoginState and the login screen
                    // still run; if disconnect throws, finishAllActivity is skipped.
                    try {
                        NettyClient.getInstance().disconnect()
                        AppManager.getInstance().finishAllActivity(this)
                    } catch (e: Exception) {
                        //ignore
                    }
                    clearLoginState()
                    startActivity<LoginActivity>()
                }

            }
            dialog.show(supportFragmentManager, "cd")
        }
        findViewById<TextView>(R.id.tv_permission).setOnClickListener {
            startActivity<PermissionActivity>()
        }
        val app = application
        // A cached empty list fails this check, so the settings are fetched again.
        if (app is MApplication && app.appSettings.isNotEmpty()) {
            refreshData(app.appSettings)
        } else {
            this.showLoading(cancelable = false)
            getAppSetting()
        }

    }


    override fun onResume() {
        super.onResume()
        // The version text is set on every resume rather than once in onCreate.
        findViewById<TextView>(R.id.tv_version1).text = "V" + RxUtils.versionName(this)
    }

    /**
     * Tap-counter state for the title view lives per activity instance, so recreating the activity
     * resets it.
     */
    private var count = 0

    private var lastTime = 0L

    private fun getAppSetting() {
        val flowable = ApiEndpoints.getApiService().post("more/queryAppSet")
        // The activity serves as both lifecycle hosts, and showError is true, which is the value
        // showToast returns.
        RxUtils.applySchedulers(flowable).subscribe(
            AppSettingSubscriber(
                true,
                this,
                this,
                this@SetttingActivity
            )
        )
    }

    private fun refreshData(data: ArrayList<AppSetting>?) {
        // Unknown keys are ignored, and for duplicate keys the last one wins; a null list leaves
        // every field and the phone text unchanged.
        data?.forEach {
            if (it.keyStr == "aboutUsDriverH5") {
                aboutUs = it.valueStr ?: ""
            } else if (it.keyStr == "contactNumber") {
                platform_phone = it.valueStr ?: ""
            } else if (it.keyStr == "driverProtocolH5") {
                protocolUrl = it.valueStr ?: ""
            } else if (it.keyStr == "driverPrivacyPolicy") {
                privacyUrl = it.valueStr ?: ""
            }
            // This runs once per item inside the loop, so an empty list never updates the phone
            // text.
            findViewById<TextView>(R.id.tv_platform_phone).text = platform_phone

        }
    }

    class AppSettingSubscriber(
        private val showError: Boolean,
        private val host: LifecycleHost,
        lifecycleHost: LifecycleHost,
        private val activity: SetttingActivity
    ) : RespSubscriber<ArrayList<AppSetting>>(lifecycleHost) {
        override fun onSuccess(resp: ArrayList<AppSetting>?, msg: String?) {
            if (activity.application is MApplication) {
                (activity.application as MApplication).appSettings = resp ?: ArrayList()
            }
            activity.refreshData(resp)
        }

        override fun showToast(): Boolean {

            return showError
        }

        /**
         * This only delegates to the base class and adds no handling of its own.
         */
        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }
}
