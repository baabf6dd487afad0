/*
 * Binds withdrawal settlement rows. The audit state picks a label and a colour, the creation time
 * is shown as received, and the amount is formatted by RxUtils and prefixed with ¥.
 */
package com.privevex.driver.ui.user.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.privevex.driver.models.SettlementRecord
import com.yqtravel.driver.R

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.RxUtils

class SettlementRecordAdapter(mData: ArrayList<SettlementRecord>) : HFRecyclerAdapter<SettlementRecord>(mData, R.layout.item_list_settlement_record) {

    override fun onBind(holder: ViewHolder, position: Int, data: SettlementRecord) {
        val typeView = holder.getView<TextView>(R.id.tv_type)
        // auditState 0 is pending, 1 is withdrawn and 2 is refused, each with its own colour
        // resource. Any other value changes only the text, to an unknown-state label, and leaves
        // the colour as it was.
        when (data.auditState) {
            0 -> {  //待审核
                typeView.text = "待审核"
                typeView.setTextColor(ContextCompat.getColor(context, R.color.c_18))
            }
            1 -> {  //已提现
                typeView.text = "已提现"
                typeView.setTextColor(ContextCompat.getColor(context, R.color.routing_preference_text_selector_day))
            }
            2 -> {  //已拒绝
                typeView.text = "已拒绝"
                typeView.setTextColor(ContextCompat.getColor(context, R.color.red))
            }
            else -> {
                typeView.text = "未知状态"
            }
        }
        holder.setText(R.id.tv_time, data.createTime)
        holder.setText(R.id.tv_price, "¥${RxUtils.formatMoney(data.applyMoney)}")
    }
}
