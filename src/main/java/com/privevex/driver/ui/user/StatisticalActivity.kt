/*
 * Shows the driver's order statistics for the period picked in the radio group `rg`. `getData`
 * turns the checked button into a period code and posts it with the stored `userId` to the
 * statistics endpoint. `StatisticsSubscriber` then writes the returned values into the screen's
 * text views. Every change of selection starts a new request.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.view.LifecycleHost
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.utils.formatNumber
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.api.JsonResponseSubscriber
import com.privevex.driver.models.Statistical
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import kotlinx.android.synthetic.main.activity_statistical.*

class StatisticalActivity : TitleActivity() {


    // `getData` runs once at creation with the initial selection, then again on every check
    // change, so the views always follow the latest selection.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistical)
        title = "统计中心"
        getData()
        rg.setOnCheckedChangeListener { group, checkedId -> getData() }
    }

    private fun getData() {
        // Period type: 1 today, 2 yesterday, 3 month, 4 any other selection
        val type: String
        // The buttons are tested in order: today, yesterday, then `rb_moth`. The first checked one
        // sets the code, and when none of them is checked the result is "4".
        type = if (rb_today.isChecked) {
            "1"
        } else {
            if (rb_yesterday.isChecked) "2" else {
                if (rb_moth.isChecked) "3" else "4"
            }
        }
        showLoading()
        // The id comes from the default MMKV store under the key "userId" and is sent as "id" next
        // to "type" in the request body.
        val id = MMKV.defaultMMKV().decodeString("userId")
        val map = mapOf("id" to id, "type" to type)
        ApiEndpoints.getApiService().post("od/driver/statistics",
                ErrorReporter.toJsonBody(map))
                .applySchedulers()
                .subscribe(StatisticsSubscriber(true, this, this, this))
    }

    // `errorEnabled` becomes the result of `shouldShowError`, and `getData` always passes true.
    private class StatisticsSubscriber(private val errorEnabled: Boolean,
                                       private val lifecycleHost: LifecycleHost,
                                       view: LifecycleHost, private val activity: StatisticalActivity?) : JsonResponseSubscriber<Statistical>(view) {
        override fun shouldShowError(): Boolean {
            return errorEnabled
        }

        override fun showError(code: Int, msg: String) {
            super.showError(code, msg)
        }

        /**
         * A null body returns early, so the views keep whatever they showed before.
         */
        override fun onSuccess(statistical: Statistical?, msg: String?) {
            if (statistical == null) {
                return
            }
            activity!!.tv_evaluate_score.text = statistical.avgServiceScore.formatNumber("##0.0")
            activity.tv_total_order.text = statistical.orderCount
            activity.tv_complete_order.text = statistical.overCount
            activity.tv_accept_order.text = "${statistical.orderRate}%"
            // Online time is in milliseconds; split into whole hours and remaining minutes
            val h = statistical.onlineTime / (1000 * 60 * 60)
            // With `onlineTime` 5,400,000, h is 1 and m is 1,800,000 / 60,000 = 30, which shows 1
            // hour 30 minutes.
            val m = statistical.onlineTime % (1000 * 60 * 60) / (1000 * 60)
            activity.tv_onTime.text = "在线时长：" + h + "小时" + m + "分钟"
        }
    }
}
