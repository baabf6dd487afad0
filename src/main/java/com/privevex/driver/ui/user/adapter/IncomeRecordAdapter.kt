/*
 * Binds each income record row with a type label, the raw time string, and an amount formatted by
 * formatMoney with a yuan sign in front.
 */
package com.privevex.driver.ui.user.adapter

import android.widget.TextView
import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.formatMoney
import com.privevex.driver.models.Record
import com.yqtravel.driver.R

/**
 * 收入记录
 */
class IncomeRecordAdapter(mData: ArrayList<Record>) :
    HFRecyclerAdapter<Record>(mData, R.layout.item_list_income_record) {

    override fun onBind(viewHolder: ViewHolder, position: Int, data: Record) {
        val textView = viewHolder.getView<TextView>(R.id.tv_type)
        // A null or empty remark falls back to the fixed quick-ride order label.
        textView.text = if (data.remark.isNullOrEmpty()) "快车订单" else data.remark
        viewHolder.setText(R.id.tv_time, data.createTime)
        viewHolder.setText(R.id.tv_price, "¥" + data.money.formatMoney())
    }
}
