/*
 * Fills the rank section of DriverLevelActivity from a DriverLevel response: the time labels, the
 * rank badge, three value/target labels, three progress bars and three current-experience markers.
 * Every experience value is truncated with toInt before use. Every division is guarded, so a zero
 * target yields zero instead of throwing. Markers depend on the activity's seekBarWidth, so a
 * response that arrives before layout hides them and a later one shows them. A null response
 * leaves every view untouched.
 */
package com.privevex.driver.ui.replace_car

import android.view.View
import android.widget.TextView
import cn.kt.baselib.utils.hide
import cn.kt.baselib.utils.show
import cn.kt.baselib.view.LifecycleHost
import com.facebook.drawee.view.SimpleDraweeView
import com.privevex.driver.models.DriverLevel
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.MySeekBar
import com.yqtravel.driver.R
import org.jetbrains.anko.imageResource

class DriverLevelSubscriber(
    val shouldShow: Boolean, val host: LifecycleHost, baseHost: LifecycleHost,
    private val activity: DriverLevelActivity
) :
    RespSubscriber<DriverLevel>(baseHost) {

    override fun showToast(): Boolean {
        return shouldShow
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }

    override fun onSuccess(response: DriverLevel?, msg: String?) {
        response?.let {
            activity.findViewById<TextView>(R.id.text_driver_level_time).text =
                    "上次结算时间" + it.lastSettlementTime
            // fastigiumTime and assignTime are shown exactly as received, with no formatting.
            activity.findViewById<TextView>(R.id.text_high_time).text = it.fastigiumTime
            activity.findViewById<TextView>(R.id.text_assign_time).text = it.assignTime

            // A rankUrl sent by the server wins. Otherwise rankLevel 2 to 5 each pick their own
            // mipmap, and any other level falls back to icon_level_qingtong.
            if (it.rankUrl.isNullOrEmpty()) {
                val d = when (it.rankLevel) {
                    2 -> R.mipmap.icon_level_baiyin
                    3 -> R.mipmap.icon_level_huangjin
                    4 -> R.mipmap.icon_level_bojin
                    5 -> R.mipmap.icon_level_zuanshi
                    else -> R.mipmap.icon_level_qingtong
                }
                activity.findViewById<SimpleDraweeView>(R.id.image_driver_level)
                    .imageResource = d
            } else {
                activity.findViewById<SimpleDraweeView>(R.id.image_driver_level)
                    .setImageURI(it.rankUrl)
            }

            // Each label reads value/target, for example 30/120, with fractional parts dropped.
            activity.findViewById<TextView>(R.id.text_driver_service_progress)
                .text = "${it.serviceExperience.toInt()}/${it.serviceExperienceNext.toInt()}"
            activity.findViewById<TextView>(R.id.text_driver_active_progress)
                .text = "${it.activeExperience.toInt()}/${it.activeExperienceNext.toInt()}"
            activity.findViewById<TextView>(R.id.text_driver_contribute_progress)
                .text = "${it.contributionExperience.toInt()}/${it.contributionExperienceNext.toInt()}"
            // Progress is a whole-number percentage of the target; for example, 30 of 120 gives
            // 3000 / 120 = 25.
            activity.findViewById<MySeekBar>(R.id.progress_driver_service).progress = if (it.serviceExperienceNext.toInt() == 0)
                0 else
                it.serviceExperience.toInt() * 100 / it.serviceExperienceNext.toInt()
            activity.findViewById<MySeekBar>(R.id.progress_driver_active).progress = if (it.activeExperienceNext.toInt() == 0)
                0 else
                it.activeExperience.toInt() * 100 / it.activeExperienceNext.toInt()
            activity.findViewById<MySeekBar>(R.id.progress_driver_contribute).progress = if (it.contributionExperienceNext.toInt() == 0)
                0 else
                it.contributionExperience.toInt() * 100 / it.contributionExperienceNext.toInt()

            // Zero means the bar has not been measured yet, so no pixel offset can be computed.
            if (activity.seekBarWidth == 0) {
                activity.findViewById<View>(R.id.layout_service_now).hide()
                activity.findViewById<View>(R.id.layout_active_now).hide()
                activity.findViewById<View>(R.id.layout_contribute_now).hide()
            } else {
                // Each marker's offset scales its Now value to the bar's pixel width; for example,
                // 50 of a 200 target on a 600-pixel bar gives 50 * 600 / 200 = 150.
                activity.findViewById<View>(R.id.layout_service_now).show()
                activity.findViewById<View>(R.id.layout_active_now).show()
                activity.findViewById<View>(R.id.layout_contribute_now).show()
                // 按进度条宽度定位当前经验标记
                activity.findViewById<View>(R.id.layout_service_now).setPadding(
                    if (it.serviceExperienceNext.toInt() == 0) 0
                    else it.serviceExperienceNow.toInt() *
                            activity.seekBarWidth / it.serviceExperienceNext.toInt(), 0, 0, 0
                )
                // The marker label shows the Now value, a separate field from the experience value
                // that drives the bar.
                activity.findViewById<View>(R.id.layout_service_now)
                    .findViewById<TextView>(R.id.tv_now).text = "${it.serviceExperienceNow.toInt()}"


                activity.findViewById<View>(R.id.layout_active_now).setPadding(
                    if (it.activeExperienceNext.toInt() == 0) 0 else
                        it.activeExperienceNow.toInt() *
                                activity.seekBarWidth / it.activeExperienceNext.toInt(), 0, 0, 0
                )
                activity.findViewById<View>(R.id.layout_active_now)
                    .findViewById<TextView>(R.id.tv_now).text =
                        "${it.activeExperienceNow.toInt()}"

                activity.findViewById<View>(R.id.layout_contribute_now).setPadding(
                    if (it.contributionExperienceNext.toInt() == 0) 0
                    else it.contributionExperienceNow.toInt() *
                            activity.seekBarWidth / it.contributionExperienceNext.toInt(), 0, 0, 0
                )
                activity.findViewById<View>(R.id.layout_contribute_now)
                    .findViewById<TextView>(R.id.tv_now).text =
                        "${it.contributionExperienceNow.toInt()}"
            }
        }
    }
}
