/*
 * The driver's withdrawal applications and their audit state, a page of 20 at a time.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.models.SettlementRecord
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.adapter.SettlementRecordAdapter
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import kotlinx.android.synthetic.main.activity_refresh_list.*

class SettlementRecordsActivity : TitleActivity(), SwipeRefreshRecyclerLayout.OnRefreshListener {
    private val records = ArrayList<SettlementRecord>()
    private val adapter by lazy { SettlementRecordAdapter(records) }
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refresh_list)
        title = "结算记录"
        mSwipeRefreshLayout.setOnRefreshListener(this)
        mSwipeRefreshLayout.setAdapter(adapter)
        showLoading()
        load()
    }

    private fun load() {
        val params = mapOf("driverId" to MMKV.defaultMMKV().decodeString("userId"), "current" to page.toString(), "size" to "20")
        ApiEndpoints.getApiService().post("driver/wallet/settlementList", ErrorReporter.toJsonBody(params))
            .applySchedulers().subscribe(object : RespSubscriber<ArrayList<SettlementRecord>>(this) {
                override fun onSuccess(resp: ArrayList<SettlementRecord>?, msg: String?) {
                    if (page == 1) records.clear()
                    if (resp.isNullOrEmpty()) mSwipeRefreshLayout.setLoadMoreText(if (page == 1) "暂无记录" else "没有更多了")
                    else records.addAll(resp)
                    adapter.notifyDataSetChanged()
                }
            })
    }

    override fun onRefresh() {
        page = 1
        load()
    }

    override fun onLoadMore() {
        page++
        load()
    }

    override fun onRequestFinish() {
        super.onRequestFinish()
        mSwipeRefreshLayout.isRefreshing = false
    }
}
