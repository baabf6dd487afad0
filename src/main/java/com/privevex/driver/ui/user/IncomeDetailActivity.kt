/*
 * The driver's income records, a page of 20 at a time, with the income total above the list.
 * Pull-down reloads page 1, reaching the end loads the next page; IncomeLoadSubscriber writes each
 * page into the list and the total into the header.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.privevex.driver.ui.user.adapter.IncomeRecordAdapter
import com.yqtravel.driver.R

class IncomeDetailActivity : PagedListActivity<IncomeInfo>(R.layout.activity_income_detail, "driver/wallet/incomeList") {
    private val adapter by lazy { IncomeRecordAdapter(rows) }
    // the total line above the list
    val headerView: View by lazy { findViewById<View>(R.id.tv_content) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "收入详情"
        list.setAdapter(adapter)
        showLoading()
        load()
    }

    override fun subscriber() = IncomeLoadSubscriber(true, this, this, this)

    fun getData(): MutableList<IncomeInfo> = rows

    fun getAdapter(): RecyclerView.Adapter<*> = adapter
}
