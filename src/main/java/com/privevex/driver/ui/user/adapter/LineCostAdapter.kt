/*
 * Binds one fare cell per cost entry as "type:cost元/人" and colors the cost together with its unit
 * suffix.
 */
package com.privevex.driver.ui.user.adapter

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.SpanBuilder
import com.privevex.driver.models.Cost
import com.yqtravel.driver.R

class LineCostAdapter(mData: ArrayList<Cost>) :
    HFRecyclerAdapter<Cost>(mData, R.layout.item_grid_line_cost) {

    override fun onBind(viewHolder: ViewHolder, position: Int, data: Cost) {
        val str = "${data.serviceType}:${data.cost}元/人"
        // The span starts at the string length minus 3 (the unit) minus the cost length. For
        // "A:50元/人", which is 7 characters, the start is 7-3-2=2, so the span covers "50元/人".
        viewHolder.setText(
            R.id.tv_content,
            SpanBuilder(str).foreground(
                context,
                str.length - 3 - (data.cost?.length ?: 0),
                str.length,
                R.color.c_18
            ).build()
        )
    }
}
