/*
 * Shows a paged list of invite records for the user id stored in MMKV. The first time the fragment
 * becomes visible it shows a dialog and requests page 1. Pull-to-refresh resets the page to 1 and
 * load-more advances it, and both go through the same request. Each successful response replaces
 * the list on page 1 or appends to it on later pages. The list is shared with the adapter, which
 * is notified after every success.
 */
package com.privevex.driver.fragments

import cn.kt.baselib.fragment.RecyclerFragment
import cn.kt.baselib.utils.applySchedulers
import com.privevex.driver.models.InviteRecord
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.adapter.InviteRecordAdapter
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import org.jetbrains.anko.support.v4.withArguments

class InviteRecordsFragment : RecyclerFragment() {
    /**
     * Read from the arguments that newInstance sets, defaulting to 0 when they are absent, and
     * passed to the adapter.
     */
    private val type by lazy { arguments?.getInt("type", 0) ?: 0 }
    private val userId by lazy { MMKV.defaultMMKV().decodeString("userId") }
    private var page = 1
    /**
     * The adapter holds this same list, so it is changed in place rather than replaced.
     */
    private val inviteRecords = ArrayList<InviteRecord>()
    private val adapter by lazy { InviteRecordAdapter(inviteRecords, type) }

    companion object {
        fun newInstance(type: Int): InviteRecordsFragment {
            val fragment = InviteRecordsFragment()
            fragment.withArguments("type" to type)
            return fragment
        }
    }

    override fun setAdapter(): InviteRecordAdapter {
        return adapter
    }

    override fun onFirstVisibleToUser() {
        showLoading()
        refreshData()
    }

    private fun refreshData() {
        requestInviteRecords()
    }

    /**
     * Pages hold 20 records, so page 3 sends current "3" and asks for records 41 to 60.
     */
    private fun requestInviteRecords() {
        ApiEndpoints
            .getApiService()
            .post("more/driver/shareDirect", ErrorReporter.toJsonBody(
                mapOf(
                    "driverId" to userId,
                    "current" to page.toString(),
                    "size" to "20",
                    "type" to type.toString()
                )
            ))
            .applySchedulers()
            .subscribe(object : RespSubscriber<ArrayList<InviteRecord>>(this) {
                override fun onSuccess(resp: ArrayList<InviteRecord>?, msg: String?) {
                    // Clearing only on page 1 lets a refresh replace the list while later pages
                    // append to it.
                    if (page == 1) {
                        inviteRecords.clear()
                    }
                    if (!resp.isNullOrEmpty()) {
                        inviteRecords.addAll(resp)
                    } else {
                        // An empty first page and an empty later page set different footer texts.
                        if (page == 1) {
                            refreshLayout.setLoadMoreText("暂无邀请记录")
                        } else {
                            refreshLayout.setLoadMoreText("没有更多了")
                        }
                    }
                    adapter.notifyDataSetChanged()
                }

                override fun showToast(): Boolean {
                    return true
                }

                // A failed later page is asked for again by the next load-more.
                override fun onError(code: Int, msg: String) {
                    if (page > 1) page--
                    super.onError(code, msg)
                }
            })
    }

    override fun pullDownRefresh() {
        super.pullDownRefresh()
        page = 1
        refreshData()
    }

    override fun loadMore() {
        super.loadMore()
        page++
        refreshData()
    }
}
