/*
 * Fills one item_list_order row from an Order, for a recycler adapter that can also hold headers
 * and footers. It shows the creation time, a coloured state label, the start time, both addresses,
 * the formatted fare and an optional remark. The state label first gets stateStr(), and orders in
 * states 8 or 9 may then get other text.
 */
package com.privevex.driver.ui.replace_car.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.SpanBuilder
import cn.kt.baselib.utils.formatMoney
import cn.kt.baselib.utils.hide
import cn.kt.baselib.utils.show

import com.privevex.driver.models.Order
import com.yqtravel.driver.R

import org.jetbrains.anko.textColor

class OrderAdapter(mData: ArrayList<Order>) :
        HFRecyclerAdapter<Order>(mData, R.layout.item_list_order) {
    override fun onBind(holder: ViewHolder, position: Int, data: Order) {

        holder.setText(R.id.tv_time, data.createTime)
        val tvState = holder.getView(R.id.tv_state) as TextView
        tvState.text=data.stateStr()
        // States 2 to 7 use c_18. States 8, 9 and 20 to 22 share color_b0b, and any other state
        // uses the routing preference selector colour.
        when (data.state) {
            2, 3, 4, 5, 6, 7 -> {
                tvState.textColor = ContextCompat.getColor(context,R.color.c_18)
            }
            8, 9-> {
                /**
                 * 支付方式未选择或车辆信息未录入时显示对应提示
                 */
                if(data.payType==0){
                    tvState.text="支付方式未选择"
                }else{
                    // This is reached only when payType is nonzero. A userInfoSate starting with
                    // "0" shows the vehicle prompt; otherwise the label keeps stateStr().
                    if (data.userInfoSate?.startsWith("0") == true){
                        tvState.text="车辆信息未录入"
                    }else{
                        tvState.text=data.stateStr()
                    }
                }
                tvState.textColor = ContextCompat.getColor(context,R.color.color_b0b)
            }
            20,21,22 -> {
                tvState.textColor = ContextCompat.getColor(context,R.color.color_b0b)
            }
            else -> {
                tvState.textColor = ContextCompat.getColor(context,R.color.routing_preference_text_selector_day)
            }
        }
        holder.setText(R.id.tv_start_time,data.parseTime())
        holder.setText(R.id.tv_start_address,data.depAddress)
        holder.setText(R.id.tv_end_address,data.destAddress)
        // The span runs from index 0 to 1, so size 14 applies only to the leading currency sign.
        SpanBuilder("￥" + data.money.formatMoney()).size(0,1,14).let {
            holder.setText(R.id.tv_money,it.build())
        }
        val tvRemark = holder.getView(R.id.tv_remark) as TextView

        // A null or empty mark hides the view. The other branch must call show() again because
        // a reused holder may still be hidden from an earlier row.
        if(data.mark.isNullOrEmpty()){
            tvRemark.hide()
        }else{
            tvRemark.show()
            tvRemark.text=data.mark
        }

    }

}
