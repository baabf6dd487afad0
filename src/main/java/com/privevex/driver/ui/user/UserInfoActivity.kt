/*
 * The driver's own page: avatar, name, vehicle, company and figures (UserProfileSubscriber, from
 * driver/detail), the platform's service phone (from the app settings, cached in MApplication
 * through CacheListSubscriber), and the way to the driver's other screens: profile, orders,
 * wallet, statistics, inviting friends, the order QR code and settings.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.widget.TextView
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.utils.callPhone
import cn.kt.baselib.utils.formatMoney
import cn.kt.baselib.utils.formatNumber
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.application.MApplication
import com.privevex.driver.models.AppSetting
import com.privevex.driver.ui.replace_car.RCOrderListNewActivity
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import org.jetbrains.anko.startActivity

/**
 * The driver's hub page. The profile comes from driver/detail, the service phone from the cached
 * app settings, and each row opens another screen.
 */
class UserInfoActivity : TitleActivity() {
    val userType: String? by lazy { MMKV.defaultMMKV().decodeString("userType") }
    private val service by lazy { findViewById<TextView>(R.id.tv_service) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        title = "我的"
        // Maps each row id to the screen it opens. The service row instead dials the number that
        // showList stores in that view's tag.
        val rows = mapOf(
            R.id.tv_info to { startActivity<DriveInfoActivity>() }, R.id.tv_orders to { startActivity<RCOrderListNewActivity>() },
            R.id.tv_wallet to { startActivity<MyWalletActivity>() }, R.id.tv_statistics to { startActivity<StatisticalActivity>() },
            R.id.tv_recommend to { startActivity<RecommendFriendsActivity>() }, R.id.tv_qr_order to { startActivity<OrderForQrActivity>() },
            R.id.tv_setting to { startActivity<SetttingActivity>() }, R.id.tv_service to { callPhone(service.tag as? String) }
        )
        // Destructuring the map entries gives each row's click listener its own action.
        rows.forEach { (id, open) -> findViewById<TextView>(id).setOnClickListener { open() } }

        // The request is keyed by the stored "userId". UserProfileSubscriber takes the answer.
        ApiEndpoints.getApiService().post("driver/detail", ErrorReporter.toJsonBody(mapOf("id" to MMKV.defaultMMKV().decodeString("userId"))))
            .applySchedulers().subscribe(UserProfileSubscriber(true, this, this, this))
        val app = application as MApplication
        // The settings are fetched only while MApplication holds none. Otherwise the cached list
        // is shown at once and no request is made.
        if (app.appSettings.isEmpty()) {
            ApiEndpoints.getApiService().post("more/queryAppSet").applySchedulers().subscribe(CacheListSubscriber(true, this, this, this))
        } else showList(app.appSettings)
    }

    fun showStats(orderCount: String, cancelRate: Double, balance: Double) {
        // The cancel rate goes through formatNumber and the balance through formatMoney, for
        // example "接单 12 单  取消率 5%  余额 ¥…".
        findViewById<TextView>(R.id.tv_stats).text = "接单 $orderCount 单  取消率 ${cancelRate.formatNumber()}%  余额 ¥${balance.formatMoney()}"
    }

    /** The app settings: shows the service phone. */
    fun showList(list: ArrayList<AppSetting>?) {
        // Takes the first "contactNumber" entry. With none, or a null list, the tag becomes null
        // and the label ends after "客服电话 ".
        val phone = list?.firstOrNull { it.keyStr == "contactNumber" }?.valueStr
        service.tag = phone
        service.text = "客服电话 ${phone ?: ""}"
    }
}
