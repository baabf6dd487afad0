/*
 * The driver's withdrawal applications and their audit state, a page of 20 at a time.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import com.privevex.driver.models.SettlementRecord
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.adapter.SettlementRecordAdapter
import com.yqtravel.driver.R

/**
 * Lists the withdrawal applications from driver/wallet/settlementList through
 * SettlementRecordAdapter.
 */
class SettlementRecordsActivity : PagedListActivity<SettlementRecord>(R.layout.activity_refresh_list, "driver/wallet/settlementList") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "结算记录"
        list.setAdapter(SettlementRecordAdapter(rows))
        showLoading()
        load()
    }

    override fun subscriber() = object : RespSubscriber<ArrayList<SettlementRecord>>(this) {
        override fun onSuccess(resp: ArrayList<SettlementRecord>?, msg: String?) = addPage(resp)
    }

    /**
     * This override replaces the default, so an empty page does not step the page counter back.
     * Page 1 shows "暂无记录"; a later page shows "没有更多了".
     */
    override fun emptyPage() = list.setLoadMoreText(if (page == 1) "暂无记录" else "没有更多了")
}
