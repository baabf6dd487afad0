/*
 * The driver's evaluations: score, tags and words of each, newest first, 20 a page
 * (driver/evaluate/list) through EvaluateAdapter. Pull down reloads the first page; reaching
 * the end loads the next one, and an empty page steps the counter back.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.models.Evaluate
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.adapter.EvaluateAdapter
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R

class MyEvaluateActivity : TitleActivity(), SwipeRefreshRecyclerLayout.OnRefreshListener {
    private val evaluates = ArrayList<Evaluate>()
    private var page = 1
    private lateinit var list: SwipeRefreshRecyclerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_fragment_recycler)
        title = "我的评价"
        list = findViewById(R.id.mSwipeRefreshLayout)
        list.setAdapter(EvaluateAdapter(evaluates))
        list.setEmpty("暂无评价")
        list.setOnRefreshListener(this)
        getData()
    }

    private fun getData() {
        val driverId = MMKV.defaultMMKV().decodeString("userId")
        ApiEndpoints.getApiService().post(
            "driver/evaluate/list",
            ErrorReporter.toJsonBody(mapOf("driverId" to driverId, "current" to "$page", "size" to "20"))
        ).applySchedulers().subscribe(object : RespSubscriber<ArrayList<Evaluate>>(this) {
            override fun onSuccess(resp: ArrayList<Evaluate>?, msg: String?) {
                if (page == 1) evaluates.clear()
                if (resp.isNullOrEmpty()) {
                    if (page > 1) page--
                } else {
                    evaluates.addAll(resp)
                }
                list.recyclerView.adapter?.notifyDataSetChanged()
            }
        })
    }

    override fun onRefresh() {
        page = 1
        getData()
    }

    override fun onLoadMore() {
        page++
        getData()
    }

    override fun onRequestFinish() {
        super.onRequestFinish()
        list.isRefreshing = false
    }
}
