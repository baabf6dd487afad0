/*
 * The driver's income records, a page of 20 at a time, with the income total above the list.
 * Pull-down reloads page 1, reaching the end loads the next page; IncomeLoadSubscriber writes each
 * page into the list and the total into the header.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.ui.user.adapter.IncomeRecordAdapter
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R

class IncomeDetailActivity : TitleActivity(), SwipeRefreshRecyclerLayout.OnRefreshListener {
    private val records = ArrayList<IncomeInfo>()
    private val adapter by lazy { IncomeRecordAdapter(records) }
    var page = 1
    // the total line above the list
    val headerView: View by lazy { findViewById<View>(R.id.tv_content) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_income_detail)
        title = "收入详情"
        val list = findViewById<SwipeRefreshRecyclerLayout>(R.id.mSwipeRefreshLayout)
        list.setOnRefreshListener(this)
        list.setAdapter(adapter)
        showLoading()
        load()
    }

    fun getData(): MutableList<IncomeInfo> = records

    fun getAdapter(): RecyclerView.Adapter<*> = adapter

    fun findCachedViewById(id: Int): View? = findViewById(id)

    private fun load() {
        val params = mapOf("driverId" to MMKV.defaultMMKV().decodeString("userId"), "current" to page.toString(), "size" to "20")
        ApiEndpoints.getApiService().post("driver/wallet/incomeList", ErrorReporter.toJsonBody(params))
            .applySchedulers().subscribe(IncomeLoadSubscriber(true, this, this, this))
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
        findViewById<SwipeRefreshRecyclerLayout>(R.id.mSwipeRefreshLayout).isRefreshing = false
    }
}
