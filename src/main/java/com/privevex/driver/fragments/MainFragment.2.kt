/*
 * Fills the driver's main screen from server responses. Each nested RespSubscriber handles one
 * response type and writes into the fragment's views or state through its fragment reference.
 * Order stats set the counts, the incomes and the work and wallet states. A refresh success runs
 * the chat account check. Notices fill mNoticeMsgs and the notice banner. A non-empty exam list
 * opens the exam activity. mNoticeMsgs is the state shared between the fragment and
 * NoticeSubscriber, which clears and refills it on every successful notice response.
 */
package com.privevex.driver.fragments

import cn.kt.baselib.lifecycle.LifecycleHost
import cn.kt.baselib.utils.format
import cn.kt.baselib.utils.hide
import cn.kt.baselib.utils.optDouble
import cn.kt.baselib.utils.optInt
import cn.kt.baselib.utils.optString
import cn.kt.baselib.utils.show

import com.clow.exam.AnalogyExaminationActivity
import com.google.gson.JsonObject
import com.privevex.driver.models.NoticeMsg
import com.privevex.driver.net.RespSubscriber
import com.tencent.mmkv.MMKV

import kotlinx.android.synthetic.main.fragment_main.*

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 主页
 */

class MainFragment : LazyFragment() {

    /**
     * Holds only the notices whose isMessage is 0, in response order, and reflects only the latest
     * notice response.
     */
    private val mNoticeMsgs = ArrayList<NoticeMsg>()

    /**
     * Handles the order statistics response; showError is returned from showToast, so it decides
     * whether an error is shown as a toast.
     */
    class OrderStatsSubscriber(private val showError: Boolean, private val host: LifecycleHost<*>, superHost: LifecycleHost<*>,
                               private val fragment: MainFragment) : RespSubscriber<JsonObject>(superHost) {

        override fun showToast(): Boolean {
            return showError
        }

        public override fun onError(errorCode: Int, msg: String) {
            super.onError(errorCode, msg)
        }

        override fun onSuccess(result: JsonObject?, json: String?) {
            // A null result returns early and leaves every view and state as it was.
            if (result == null) {
                return
            }
            val brand = result.optString("brand")
            val model = result.optString("model")
            val monthOrderCount = result.optString("monthOrderCount")
            val monthOrderMoney = result.optDouble("monthOrderMoney")
            val todayOrderCount = result.optString("todayOrderCount")
            val todayOrderMoney = result.optDouble("todayOrderMoney")
            val vehicleColor = result.optString("vehicleColor")
            val vehicleNo = result.optString("vehicleNo")
            var createOrderState = result.optString("createOrderState")
            // Only a createOrderState of exactly "0" makes the fragment send "1"; a missing value
            // or any other value sends nothing.
            if (!createOrderState.isNullOrEmpty() && createOrderState == "0") {
                fragment.sendCreateOrderState("1")
            }
            // Both states are stored before triggerWorkButtons is called, so that call runs after
            // this response's values are in place.
            fragment.setWorkState(result.optInt("workState"))
            fragment.setWalletState(result.optInt("walletState"))

            fragment.triggerWorkButtons()
            val tvDayCount = fragment.tv_day_count
            tvDayCount.text = todayOrderCount
            val tv_month_count = fragment.tv_month_count
            tv_month_count.text = monthOrderCount

            // amounts above 1000 are shown in thousands with a "k" suffix
            var dayInCome = ""
            // For example, 2500 is divided to 2.5, formatted and given the k suffix; exactly 1000
            // is not above the threshold, so it is formatted unchanged.
            dayInCome = if (todayOrderMoney > 1000) {
                (todayOrderMoney / 1000).format() + "k"
            } else {
                todayOrderMoney.format()
            }

            val tv_day_income = fragment.tv_day_income
            tv_day_income.text = dayInCome
            var moneyInCome = ""
            // The monthly amount follows the same rule, so 1000 stays as is and 1500 becomes the
            // formatted 1.5 with k.
            moneyInCome = if (monthOrderMoney > 1000) {
                (monthOrderMoney / 1000).format() + "k"
            } else {
                monthOrderMoney.format()
            }

            val tv_money_income = fragment.tv_money_income
            tv_money_income.text = moneyInCome
        }
    }


    /**
     * Reads userHead from the default MMKV store on every invocation, so the value saved most
     * recently is always returned.
     */
    private object UserHeadGetter : () -> String? {

        override fun invoke() = userHead

        private val userHead: String?
            get() = MMKV.defaultMMKV().decodeString("userHead")
    }

    /**
     * Like UserHeadGetter, this reads userModule afresh from the default MMKV store each time it
     * is invoked.
     */
    private object UserModuleGetter : () -> String? {

        override fun invoke() = userModule

        private val userModule: String?
            get() = MMKV.defaultMMKV().decodeString("userModule")

    }

    class RefreshSubscriber(private val showError: Boolean, private val host: LifecycleHost<*>, superHost: LifecycleHost<*>, private val fragment: MainFragment) : RespSubscriber<JsonObject>(superHost) {

        override fun showToast(): Boolean {
            return showError
        }


        public override fun onError(errorCode: Int, msg: String) {
            super.onError(errorCode, msg)
        }

        /**
         * The body of the refresh result is never read; any non-null result just runs the chat
         * account check.
         */
        override fun onSuccess(result: JsonObject?, json: String?) {
            if (result == null) {
                return
            }
            fragment.runChatAccountCheck()
        }
    }


    class NoticeSubscriber(private val showError: Boolean, private val host: LifecycleHost<*>, superHost: LifecycleHost<*>, private val fragment: MainFragment) : RespSubscriber<ArrayList<NoticeMsg>>(superHost) {

        override fun showToast(): Boolean {
            return showError
        }


        public override fun onError(errorCode: Int, msg: String) {
            super.onError(errorCode, msg)
        }

        override fun onSuccess(result: ArrayList<NoticeMsg>?, json: String?) {
            // The list is cleared before the null or empty check, so an empty response empties the
            // list but leaves the banner untouched.
            fragment.mNoticeMsgs.clear()
            if (result == null || result.isEmpty()) {
                return
            }
            result.forEach {
                // The banner is shown with the title of the first kept notice, so later kept
                // notices do not change its text; if no notice has isMessage 0, the banner is not
                // touched.
                if (it.isMessage == 0) {
                    fragment.mNoticeMsgs.add(it)
                    if (fragment.mNoticeMsgs.size > 0) {
                        val msgCont = fragment.mNoticeMsgs[0]
                        fragment.ll_home_notice.show()
                        val tv_home_message = fragment.text_home_message
                        tv_home_message.text = msgCont.title
                    } else {
                        fragment.ll_home_notice.hide()
                    }
                }
            }
        }
    }


    class ExamNavSubscriber(private val showError: Boolean, private val host: LifecycleHost<*>, superHost: LifecycleHost<*>, private val fragment: MainFragment) : RespSubscriber<List<*>>(superHost) {


        override fun showToast(): Boolean {
            return showError
        }


        public override fun onError(errorCode: Int, msg: String) {
            super.onError(errorCode, msg)
        }

        /**
         * A non-empty list is passed to the exam activity as the "data" extra and started with
         * request code 2; a null or empty list opens nothing.
         */
        override fun onSuccess(result: List<*>?, json: String?) {
            if (result == null || result.isEmpty()) {
                return
            }

            fragment.startActivityForResult(
                    AnkoInternals.createIntent(fragment.requireActivity(), AnalogyExaminationActivity::class.java, arrayOf("data" to result)),
                    2
            )
        }
    }

}
