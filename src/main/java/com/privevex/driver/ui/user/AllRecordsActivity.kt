/*
 * All of the driver's wallet records (income, withdrawals, deductions), a page of 20 at a time,
 * under the three totals. RecordsCallback fills the header and the rows through the accessors of
 * the companion object.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.view.View
import com.privevex.driver.models.Record
import com.privevex.driver.ui.user.adapter.AllRecordAdapter
import com.yqtravel.driver.R

class AllRecordsActivity : PagedListActivity<Record>(R.layout.activity_all_records, "driver/wallet/recordList") {
    private val adapter by lazy { AllRecordAdapter(rows) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "全部明细"
        list.setAdapter(adapter)
        showLoading()
        load()
    }

    override fun subscriber() = RecordsCallback(true, this, this, this)

    /** The page has been applied: redraw the rows. */
    fun finishLoading() = adapter.notifyDataSetChanged()

    companion object {
        fun currentPage(a: AllRecordsActivity) = a.page

        fun headerView(a: AllRecordsActivity): View = a.findViewById(R.id.ll_header)

        // the parsed rows are Records
        @Suppress("UNCHECKED_CAST")
        fun adapter(a: AllRecordsActivity) = a.rows as ArrayList<Any?>

        fun loader(a: AllRecordsActivity) = a
    }
}
