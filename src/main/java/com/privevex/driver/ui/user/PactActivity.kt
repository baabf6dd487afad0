/*
 * The agreement screen shown before first use: a short text with links to the driver agreement
 * and the privacy policy, whose pages the app settings name and WebViewActivity shows (a link tapped
 * before the settings are in fetches them, then opens). Agree stores MMKV PACT and goes on to
 * sign-in; refuse leaves the app.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.widget.TextView
import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.activity.WebViewActivity
import cn.kt.baselib.utils.applySchedulers
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.models.AppSetting
import com.privevex.driver.net.RespSubscriber
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import org.jetbrains.anko.startActivity

class PactActivity : BaseActivity() {
    private var protocolUrl = ""
    private var privacyUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pact)
        findViewById<TextView>(R.id.tv_protocol).setOnClickListener { openLink("司机协议") { protocolUrl } }
        findViewById<TextView>(R.id.tv_protocol1).setOnClickListener { openLink("隐私政策") { privacyUrl } }
        findViewById<TextView>(R.id.tv_refuse).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            MMKV.defaultMMKV().encode("PACT", true)
            startActivity<LoginSMSActivity>()
            finish()
        }
        querySettings()
    }

    /** A link's page; tapped before the settings that name its [path] are in, it opens once they are. */
    private fun openLink(title: String, path: () -> String) {
        if (path().isNotEmpty()) return openPage(path(), title)
        showLoading(cancelable = false)
        querySettings { openPage(path(), title) }
    }

    /** The page paths come with the app settings; [then] runs once they are in. */
    private fun querySettings(then: (() -> Unit)? = null) {
        ApiEndpoints.getApiService().post("more/queryAppSet").applySchedulers()
            .subscribe(object : RespSubscriber<ArrayList<AppSetting>>(this) {
                override fun onSuccess(resp: ArrayList<AppSetting>?, msg: String?) {
                    resp?.forEach {
                        when (it.keyStr) {
                            "driverProtocolH5" -> protocolUrl = it.valueStr ?: ""
                            "driverPrivacyPolicy" -> privacyUrl = it.valueStr ?: ""
                        }
                    }
                    then?.invoke()
                }
            })
    }

    private fun openPage(path: String, title: String) {
        startActivity<WebViewActivity>("url" to ApiEndpoints.baseUrl + path, "title" to title)
    }
}
