/*
 * Lists an evaluation's tags, one small label each, laid out by the row's flexbox list.
 */
package com.privevex.driver.ui.user.adapter

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import com.yqtravel.driver.R

class TagAdapter(mData: ArrayList<String>) : HFRecyclerAdapter<String>(mData, R.layout.item_tag) {

    override fun onBind(holder: ViewHolder, position: Int, data: String) {
        holder.setText(R.id.tv_tag, data)
    }
}
