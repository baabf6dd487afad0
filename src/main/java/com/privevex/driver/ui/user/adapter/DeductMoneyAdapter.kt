/*
 * Rows of the deduction list: why the money was deducted, when, and how much.
 */
package com.privevex.driver.ui.user.adapter

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.formatMoney
import com.privevex.driver.models.Record
import com.yqtravel.driver.R

class DeductMoneyAdapter(mData: ArrayList<Record>) : HFRecyclerAdapter<Record>(mData, R.layout.item_list_income_record) {
    override fun onBind(holder: ViewHolder, position: Int, data: Record) {
        holder.setText(R.id.tv_type, if (data.remark.isNullOrEmpty()) "扣款" else data.remark)
        holder.setText(R.id.tv_time, data.createTime)
        holder.setText(R.id.tv_price, "-¥" + data.money.formatMoney())
    }
}
