/*
 * Shows the driver's rank screen. It reads the driver id and nickname from the default MMKV store
 * and requests rank details, order statistics and app settings. One subscriber per request writes
 * the results back into this activity's views. Rank details load twice, because
 * DriverLevelSubscriber places its markers using seekBarWidth, which is only known after layout.
 */
package com.privevex.driver.ui.replace_car

import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.activity.WebViewActivity
import cn.kt.baselib.utils.applySchedulers
import com.privevex.driver.models.AppSetting
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.ui.MySeekBar
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import org.jetbrains.anko.startActivity
import java.util.ArrayList

class DriverLevelActivity : TitleActivity() {
    private val userNick by lazy { MMKV.defaultMMKV().decodeString("userNick") }

    /**
     * Zero until the service bar has been measured; while it stays zero, DriverLevelSubscriber
     * hides the three current-experience markers.
     */
    internal var seekBarWidth = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driver_level)
        setTitle("段位")
        rightTextView().text = "经验规则"
        findViewById<TextView>(R.id.text_driver_name).text = userNick

        // Runs after layout, so measuredWidth holds the real width; the rank request is repeated
        // so that its response can place the markers.
        findViewById<MySeekBar>(R.id.progress_driver_service).post {
            seekBarWidth = findViewById<MySeekBar>(R.id.progress_driver_service).measuredWidth
            loadDriverInfo()
        }


        findViewById<TextView>(R.id.text_level_detail).setOnClickListener {
            startActivity<LevelRecordsActivity>()
        }

        // This first request runs before the width is known, so its response leaves the markers
        // hidden.
        loadDriverInfo()
        loadStatistics()
        findViewById<RadioGroup>(R.id.rg_total).setOnCheckedChangeListener { group, checkedId ->
            loadStatistics()
        }

        // Until the app settings arrive, rankUrl is empty and the link is the bare base URL.
        rightTextView().setOnClickListener {
            startActivity<WebViewActivity>(
                "url" to ApiEndpoints.baseUrl + rankUrl,
                "title" to "经验规则"
            )
        }
    }

    private fun loadDriverInfo() {
        val driverId = MMKV.defaultMMKV().decodeString("userId")
        val observable = ApiEndpoints.getApiService().post(
            "rank/driver/info",
            ErrorReporter.toJsonBody(mapOf("driverId" to driverId))
        )
        observable.applySchedulers().subscribe(DriverLevelSubscriber(true, this, this, this))

        // Every rank request also refetches app settings, so rankUrl is set twice during onCreate.
        loadAppSettings()
    }

    private fun loadStatistics() {
        val type = when {
            // rb_today maps to 1, rb_yesterday to 2 and rb_moth to 3; if none of those is checked,
            // the type is 4.
            findViewById<RadioButton>(R.id.rb_today).isChecked -> "1"
            findViewById<RadioButton>(R.id.rb_yesterday).isChecked -> "2"
            findViewById<RadioButton>(R.id.rb_moth).isChecked -> "3"
            else -> "4"
        }
        showLoading()

        val driverId = MMKV.defaultMMKV().decodeString("userId")
        val observable = ApiEndpoints.getApiService().post(
            "od/driver/statistics",
            ErrorReporter.toJsonBody(mapOf("id" to driverId, "type" to type))
        )
        observable.applySchedulers().subscribe(StatisticsSubscriber(true, this, this, this))
    }

    private fun loadAppSettings() {
        val observable = ApiEndpoints.getApiService().get("more/queryAppSet")
        observable.applySchedulers().subscribe(AppSettingSubscriber(true, this, this, this))
    }

    /**
     * A later rankRule entry overwrites an earlier one, a null value becomes an empty path, and a
     * null list changes nothing.
     */
    internal fun refreshData(appSettings: ArrayList<AppSetting>?) {
        appSettings?.forEach {
            if (it.keyStr == "rankRule") {
                rankUrl = it.valueStr ?: ""
            }
        }
    }

    private var rankUrl = ""
}
