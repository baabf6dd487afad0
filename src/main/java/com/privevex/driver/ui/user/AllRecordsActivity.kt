/*
 * All of the driver's wallet records (income, withdrawals, deductions), a page of 20 at a time,
 * under the three totals. RecordsCallback fills the header and the rows through the accessors of
 * the companion object.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.view.View
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.models.Record
import com.privevex.driver.ui.user.adapter.AllRecordAdapter
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R

class AllRecordsActivity : TitleActivity(), SwipeRefreshRecyclerLayout.OnRefreshListener {
    private val records = ArrayList<Record>()
    private val adapter by lazy { AllRecordAdapter(records) }
    private var page = 1
    private val list by lazy { findViewById<SwipeRefreshRecyclerLayout>(R.id.mSwipeRefreshLayout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_records)
        title = "全部明细"
        list.setOnRefreshListener(this)
        list.setAdapter(adapter)
        showLoading()
        load()
    }

    private fun load() {
        val params = mapOf("driverId" to MMKV.defaultMMKV().decodeString("userId"), "current" to page.toString(), "size" to "20")
        ApiEndpoints.getApiService().post("driver/wallet/recordList", ErrorReporter.toJsonBody(params))
            .applySchedulers().subscribe(RecordsCallback(true, this, this, this))
    }

    override fun onRefresh() {
        page = 1
        load()
    }

    override fun onLoadMore() {
        page++
        load()
    }

    /** The page has been applied: redraw the rows and stop the spinner. */
    fun finishLoading() {
        adapter.notifyDataSetChanged()
        list.isRefreshing = false
    }

    companion object {
        fun currentPage(a: AllRecordsActivity) = a.page

        fun headerView(a: AllRecordsActivity): View = a.findViewById(R.id.ll_header)

        // the parsed rows are Records
        @Suppress("UNCHECKED_CAST")
        fun adapter(a: AllRecordsActivity) = a.records as ArrayList<Any?>

        fun loader(a: AllRecordsActivity) = a
    }
}
