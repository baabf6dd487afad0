/*
 * Applies one page of income-detail results to IncomeDetailActivity. Page 1 refreshes the header
 * total and replaces the list, while later pages append to it. An empty page only changes the
 * footer text, and the adapter is then notified.
 */
package com.privevex.driver.ui.user

import android.widget.TextView

import cn.kt.baselib.view.LifecycleHost
import cn.kt.baselib.utils.formatNumber
import cn.kt.baselib.utils.optDouble
import cn.kt.baselib.utils.optJsonArray
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.yqtravel.driver.R
import com.privevex.driver.api.JsonResponseSubscriber

class IncomeLoadSubscriber constructor(private val shouldShow: Boolean, private val host: LifecycleHost, lifecycleHost: LifecycleHost, private val activity: IncomeDetailActivity?): JsonResponseSubscriber<JsonObject>(lifecycleHost) {
    /**
     * Returns the constructor's shouldShow flag, so each request decides whether its failures are
     * shown.
     */
    override fun shouldShowError(): Boolean {
        return this.shouldShow
    }

    override fun showError(code: Int, msg: String) {
        super.showError(code, msg)
    }

    override fun onSuccess(resp: JsonObject?, msg: String?) {
        if (resp != null) {
            val sumMoney= resp.optDouble("sumMoney")
            // activity must be non-null when a response arrives, and only page 1 writes the
            // ¥-prefixed total into the header.
            if (activity!!.page == 1) {
                val textView=activity.headerView.findViewById<TextView>(R.id.tv_content)
                textView.text="¥"+sumMoney.formatNumber()
            }
            val jsonArray = resp.optJsonArray("list")
            var orderList = Gson().fromJson<ArrayList<IncomeInfo>>(jsonArray, RecordListToken().type)

            // Clearing before the empty check means an empty first page still removes previously
            // shown rows.
            if (activity.page == 1) {
                activity.getData().clear()
            }
            if (orderList == null || orderList.isEmpty()) {
                // An empty first page gets the no-records text, and an empty later page gets the
                // end-of-list text.
                if (activity.page == 1) activity.findViewById<SwipeRefreshRecyclerLayout>(R.id.mSwipeRefreshLayout).setLoadMoreText("暂无记录")
                else activity.findViewById<SwipeRefreshRecyclerLayout>(R.id.mSwipeRefreshLayout).setLoadMoreText("没有更多了")
            } else {
                activity.getData().addAll(orderList)
            }
            activity.getAdapter().notifyDataSetChanged()
        }
    }
}
