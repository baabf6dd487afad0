/*
 * The level's record: the driver's experience changes, newest first, 20 a page
 * (rank/driver/records) through LevelRecordAdapter. Pull down reloads the first page; reaching
 * the end loads the next one, and an empty page steps the counter back.
 */
package com.privevex.driver.ui.replace_car

import android.os.Bundle
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.models.LevelDetail
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.adapter.LevelRecordAdapter
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R

class LevelRecordsActivity : TitleActivity(), SwipeRefreshRecyclerLayout.OnRefreshListener {
    private val records = ArrayList<LevelDetail>()
    private var page = 1
    private lateinit var list: SwipeRefreshRecyclerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_fragment_recycler)
        title = "段位明细"
        list = findViewById(R.id.mSwipeRefreshLayout)
        list.setAdapter(LevelRecordAdapter(records))
        list.setEmpty("暂无记录")
        list.setOnRefreshListener(this)
        getData()
    }

    private fun getData() {
        val driverId = MMKV.defaultMMKV().decodeString("userId")
        ApiEndpoints.getApiService().post(
            "rank/driver/records",
            ErrorReporter.toJsonBody(mapOf("driverId" to driverId, "current" to "$page", "size" to "20"))
        ).applySchedulers().subscribe(object : RespSubscriber<ArrayList<LevelDetail>>(this) {
            override fun onSuccess(resp: ArrayList<LevelDetail>?, msg: String?) {
                if (page == 1) records.clear()
                if (resp.isNullOrEmpty()) {
                    if (page > 1) page--
                } else {
                    records.addAll(resp)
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
