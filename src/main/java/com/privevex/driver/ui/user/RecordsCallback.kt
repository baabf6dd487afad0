/*
 * Turns a records response into screen state for AllRecordsActivity. On success it reads three
 * money totals and a record list from the JSON object. It writes the totals into the header, fills
 * the adapter, then ends the loader's loading state. Page 1 resets the adapter before adding rows,
 * while later pages append to it.
 */
package com.privevex.driver.ui.user

import android.widget.TextView

import cn.kt.baselib.view.LifecycleHost
import cn.kt.baselib.utils.RxUtils
import cn.kt.baselib.utils.optDouble
import cn.kt.baselib.utils.optJsonArray
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.yqtravel.driver.R
import com.privevex.driver.api.JsonResponseSubscriber

class RecordsCallback(val showErrorFlag: Boolean,
                          val host: LifecycleHost?,
                          lifecycleHost: LifecycleHost?,
                          val activity: AllRecordsActivity)
    : JsonResponseSubscriber<JsonObject>(lifecycleHost) {
    override fun onSuccess(resp: JsonObject?, msg: String?) {
        // A null response skips the whole block, so finishLoading is not reached for it.
        resp?.apply {
            val income = optDouble("sumMoney")
            val expend = optDouble("outSumMoney")
            val lossSum = optDouble("penaltySumMoney")
            // Totals in the header are only refreshed when the first page is loaded
            if (AllRecordsActivity.currentPage(activity) == 1) {
                AllRecordsActivity.headerView(activity).findViewById<TextView>(R.id.tv_income).text = RxUtils.formatMoney(income).toString()
                AllRecordsActivity.headerView(activity).findViewById<TextView>(R.id.tv_withdraw).text = RxUtils.formatMoney(expend).toString()
                AllRecordsActivity.headerView(activity).findViewById<TextView>(R.id.tv_withhold).text = RxUtils.formatMoney(lossSum).toString()
            }
            val arr = optJsonArray("list")
            // The element type comes from RecordListToken, and the null check below covers a
            // result with no list.
            val list = Gson().fromJson<ArrayList<Any?>>(arr, RecordListToken().type)
            // Clearing only on page 1 lets later pages add their rows after page 1's instead of
            // replacing them.
            if (AllRecordsActivity.currentPage(activity) == 1) {
                AllRecordsActivity.adapter(activity).clear()
            }
            // An empty page leaves the adapter as it is and only changes the footer text, which
            // differs for the first page and later ones.
            if (list == null || list.isEmpty()) {
                if (AllRecordsActivity.currentPage(activity) == 1)
                    activity.findViewById<SwipeRefreshRecyclerLayout>(R.id.mSwipeRefreshLayout).setLoadMoreText("暂无记录")
                else activity.findViewById<SwipeRefreshRecyclerLayout>(R.id.mSwipeRefreshLayout).setLoadMoreText("没有更多了")
            } else AllRecordsActivity.adapter(activity).addAll(list)
            // This runs after both branches, so loading ends whether or not rows arrived.
            AllRecordsActivity.loader(activity).finishLoading()
        }
    }

    /**
     * Returns the flag given to the constructor, so each caller decides whether failures are
     * shown.
     */
    override fun shouldShowError(): Boolean {
        return showErrorFlag
    }

    override fun showError(code: Int, msg: String) {
        super.showError(code, msg)
    }
}
