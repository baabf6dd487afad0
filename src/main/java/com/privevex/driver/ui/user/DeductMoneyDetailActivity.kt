/*
 * Shows a driver's paged list of deduction records, with an optional date-range filter, in a
 * swipe-refresh list. onCreate wires the title-bar filter dialog and the list, then loads page 1.
 * getData builds the request from the shared page, beginTime and endTime fields.
 * DeductListSubscriber writes results back into mRecords through the activity reference. page must
 * be set before getData runs, because onSuccess reads it to decide whether to replace or append.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.view.LifecycleHost
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.privevex.driver.models.Record
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.adapter.DeductMoneyAdapter
import com.privevex.driver.ui.user.dialog.DateFilterDialog
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import kotlinx.android.synthetic.main.activity_refresh_list.*

class DeductMoneyDetailActivity : TitleActivity() , SwipeRefreshRecyclerLayout.OnRefreshListener{
    /**
     * 司机id
     */
    private val driverId by lazy { MMKV.defaultMMKV().decodeString("userId") }
    /**
     * 数据
     */
    private val mRecords = arrayListOf<Record>()
    /**
     * 适配器
     */
    private val deductMoneyAdapter by lazy { DeductMoneyAdapter(mRecords) }
    //页码
    private var page = 1

    // An empty string means no bound, and getData then leaves that key out of the request.
    private var beginTime=""
    private var endTime=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refresh_list)
        setTitle("扣款明细")
        rightTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.date_grey, 0)
        rightTextView().setOnClickListener {
            DateFilterDialog().apply {
                // A null result keeps the current filter and list. Otherwise the string is split
                // on a comma, so "a,b" sets beginTime to a and endTime to b, and a 不限 side becomes
                // empty, which clears that bound.
                setCallback { p, s ->
                    when (s) {
                        null -> {

                        }
                        else -> {
                            val split = s.split(",")
                             beginTime = split[0]
                             endTime = split[1]
                            if (beginTime == "不限") beginTime = ""
                            if (endTime == "不限") endTime = ""
                            this@DeductMoneyDetailActivity.showLoading()
                            // onRefresh resets page to 1, so the filtered results replace the old
                            // list instead of being appended.
                            onRefresh()
                        }
                    }
                }
            }.show(supportFragmentManager,"sttd")
        }
        mSwipeRefreshLayout.setLayoutManager(LinearLayoutManager(this))
        mSwipeRefreshLayout.setOnRefreshListener(this)
        mSwipeRefreshLayout.setAdapter(deductMoneyAdapter)
        //加载数据
        showLoading()
        getData()
    }

    /**
     * 请求网络（获取服务器数据、更新界面）
     */
    private fun getData(){
        // The page size is fixed at 20, and current carries the page number.
        val params: MutableMap<String, String?> = mutableMapOf("driverId" to driverId, "current" to page.toString(), "size" to 20.toString())
        if (beginTime != "") params["beginTime"] = beginTime
        if (endTime != "") params["endTime"] = endTime
        ApiEndpoints.getApiService().post("driver/wallet/penaltyList",ErrorReporter.toJsonBody(params))
            .applySchedulers().subscribe(DeductListSubscriber(true, this, this, this))
    }

    // Resetting page before the request makes onSuccess clear mRecords when the response arrives.
    override fun onRefresh() {
        page = 1
        getData()
    }

    override fun onLoadMore() {
        page++
        getData()
    }

    // Stops the refresh indicator once any request finishes, whether it succeeded or failed.
    override fun onRequestFinish() {
        super.onRequestFinish()
        mSwipeRefreshLayout.setRefreshing(false)
    }

    /**
     * 扣款明细列表请求回调
     */
    class DeductListSubscriber(private val showErrorFlag: Boolean,
                               private val lifecycleHost: LifecycleHost,host: LifecycleHost,
                               private val activity: DeductMoneyDetailActivity ) :
        RespSubscriber<ArrayList<Record>>(host) {
        /**
         * The activity always passes true, so failed requests show a toast.
         */
        override fun showToast(): Boolean {
            return showErrorFlag
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }

        override fun onSuccess(data: ArrayList<Record>?, msg: String?) {
            // On page 1 the list is cleared before records are added, so a refresh replaces the
            // list and later pages append to it.
            if (activity.page == 1) {
                activity.mRecords.clear()
            }
            if (data != null && !data.isEmpty()) {
                activity.mRecords.addAll(data)
            } else {
                // Null or empty data on page 1 means there are no records at all; on a later page
                // it means the list has run out.
                if (activity.page == 1) {
                    activity.mSwipeRefreshLayout.setLoadMoreText("暂无明细")
                } else {
                    activity.mSwipeRefreshLayout.setLoadMoreText("没有更多了")
                }
            }
            // The whole list is redrawn because clear and addAll can change any row.
            activity.deductMoneyAdapter.notifyDataSetChanged()
        }
    }

}
