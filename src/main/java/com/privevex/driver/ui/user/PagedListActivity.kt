/*
 * A titled screen whose SwipeRefreshRecyclerLayout (id mSwipeRefreshLayout) lists the driver's
 * records from one path, 20 a page. Pull-down reloads page 1, reaching the end loads the next
 * page, and a finished request stops the spinner. The subclass gives the subscriber of a page.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.api.SoftViewSubscriber
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import okhttp3.ResponseBody

abstract class PagedListActivity<T>(private val layoutId: Int, private val path: String) :
        TitleActivity(), SwipeRefreshRecyclerLayout.OnRefreshListener {
    val rows = ArrayList<T>()
    var page = 1
    val list: SwipeRefreshRecyclerLayout by lazy { findViewById<SwipeRefreshRecyclerLayout>(R.id.mSwipeRefreshLayout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        list.setOnRefreshListener(this)
    }

    /** What writes one page into the screen. */
    abstract fun subscriber(): SoftViewSubscriber<ResponseBody>

    fun load() {
        val params = mapOf("driverId" to MMKV.defaultMMKV().decodeString("userId"), "current" to "$page", "size" to "20")
        ApiEndpoints.getApiService().post(path, ErrorReporter.toJsonBody(params)).applySchedulers().subscribe(subscriber())
    }

    /** Page 1 replaces the rows, a later page adds to them; an empty page goes to emptyPage(). */
    fun addPage(resp: List<T>?) {
        if (page == 1) rows.clear()
        if (resp.isNullOrEmpty()) emptyPage() else rows.addAll(resp)
        list.recyclerView.adapter?.notifyDataSetChanged()
    }

    /** By default an empty page steps the counter back. */
    open fun emptyPage() {
        if (page > 1) page--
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
        list.isRefreshing = false
    }
}
