/*
 * Binds wallet record rows in a list that can have headers and footers. Each row shows the remark
 * or a default label, the creation time, and a signed amount. The record's type code is grouped
 * into withdrawal, income or deduction, and that group sets the sign, colour and icon.
 */
package com.privevex.driver.ui.user.adapter

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.formatMoney
import com.privevex.driver.models.Record
import com.yqtravel.driver.R

import java.util.ArrayList

class AllRecordAdapter(mData: ArrayList<Record>) :

    HFRecyclerAdapter<Record>(mData, R.layout.item_list_all_record) {

    override fun onBind(holder: ViewHolder, position: Int, data: Record) {
        // A null or empty remark falls back to the default label.
        holder.getView<TextView>(R.id.tv_type).text = if (data.remark.isNullOrEmpty()) "代驾订单" else data.remark
        holder.setText(R.id.tv_time, data.createTime)
        // Types outside these three groups set no price, colour or icon in this bind.
        when(data.type){
            // withdrawal
            4->{
                // The sign is added as a text prefix, so the formatted amount appears unchanged
                // after it.
                holder.setText(R.id.tv_price, "-" + data.money.formatMoney())
                holder.getView<TextView>(R.id.tv_price)
                    .setTextColor(ContextCompat.getColor(context, R.color.c_18))
                holder.getView<ImageView>(R.id.iv_type).setImageResource(R.mipmap.ic_withdraw_light)
            }
            // income
            7, 11, 41, 102, 51, 43->{
                holder.setText(R.id.tv_price, "+" + data.money.formatMoney())
                holder.getView<TextView>(R.id.tv_price)
                    .setTextColor(ContextCompat.getColor(context, R.color.color_FB6))
                holder.getView<ImageView>(R.id.iv_type).setImageResource(R.mipmap.ic_income)
            }
            // deductions
            2, 8, 9, 42, 101->{
                // Deductions share the minus prefix with withdrawals but use their own colour and
                // icon.
                holder.setText(R.id.tv_price, "-" + data.money.formatMoney())
                holder.getView<TextView>(R.id.tv_price)
                    .setTextColor(ContextCompat.getColor(context, R.color.amap_navi_white))
                holder.getView<ImageView>(R.id.iv_type).setImageResource(R.mipmap.ic_penalty)
            }
        }


    }

}
