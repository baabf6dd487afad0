/*
 * Writes the order statistics for the period chosen in DriverLevelActivity into its summary
 * labels; a null response leaves them as they were.
 */
package com.privevex.driver.ui.replace_car

import android.widget.TextView
import cn.kt.baselib.utils.formatNumber
import cn.kt.baselib.view.LifecycleHost
import com.privevex.driver.models.Statistical
import com.privevex.driver.net.RespSubscriber
import com.yqtravel.driver.R

class StatisticsSubscriber(val shouldShow: Boolean, val host: LifecycleHost, baseHost: LifecycleHost, private val activity: DriverLevelActivity) :
    RespSubscriber<Statistical>(baseHost) {
    override fun showToast(): Boolean {
        return shouldShow
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }

    override fun onSuccess(response: Statistical?, msg: String?) {
        response?.let {
            // The service score is formatted with the ##0.0 pattern, while the counts and the
            // order rate are shown as received, the rate with a percent sign added.
            activity.findViewById<TextView>(R.id.tv_evaluate_score).text =
                    "当前服务分：" + it.avgServiceScore.formatNumber("##0.0")
            activity.findViewById<TextView>(R.id.tv_total_order).text = it.orderCount
            activity.findViewById<TextView>(R.id.tv_complete_order).text = it.overCount
            activity.findViewById<TextView>(R.id.tv_accept_order).text = "${
            it.orderRate
            }%"

            // Treats onlineTime as milliseconds, with whole hours first and the remaining minutes
            // after, so 5,400,000 gives 1 hour and 30 minutes.
            val hour = it.onlineTime / 1000 / 60 / 60
            val minute = it.onlineTime % (1000 * 60 * 60) / (1000 * 60)
            activity.findViewById<TextView>(R.id.tv_onTime).text = "${hour}小时${minute}分钟"
        }
    }
}
