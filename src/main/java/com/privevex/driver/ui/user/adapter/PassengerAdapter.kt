/*
 * Binds passenger order rows: nickname, departure and destination addresses, a time line, and a
 * price formatted through RxUtils with a 元 suffix.
 */
package com.privevex.driver.ui.user.adapter

import com.privevex.driver.models.Order
import com.yqtravel.driver.R

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.RxUtils

class PassengerAdapter(mData: ArrayList<Order>) : HFRecyclerAdapter<Order>(mData, R.layout.item_list_passenger) {

    override fun onBind(holder: ViewHolder, position: Int, data: Order) {
        holder.setText(R.id.tv_name, data.nickName)
        // Joins the parsed order time with the rider count, so a ridingNum of 3 ends the text with
        // "3人乘车".
        holder.setText(R.id.tv_time, "${data.parseTime()} ${data.ridingNum}人乘车")
        holder.setText(R.id.tv_start_address, data.depAddress)
        holder.setText(R.id.tv_end_address, data.destAddress)
        holder.setText(R.id.tv_price, "${RxUtils.formatMoney(data.money)}元")
    }
}
