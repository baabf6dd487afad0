/*
 * Binds each of the driver's routes: the name, the departure-to-destination text, a two-column
 * grid of fares filled by LineCostAdapter, and a toggle button. The button's label and selected
 * state follow serviceState. Button taps are forwarded to the shared item click listener with the
 * row position.
 */
package com.privevex.driver.ui.user.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import com.privevex.driver.models.Line
import com.yqtravel.driver.R

/**
 * 我的线路
 */
class MyLineAdapter(mData: ArrayList<Line>) :
    HFRecyclerAdapter<Line>(mData, R.layout.item_list_my_line) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val holder = super.onCreateViewHolder(viewGroup, viewType)
        // The fare grid gets its two-column layout and loses nested scrolling in each item row
        // (normalType).
        if (viewType == normalType) {
            val rvCost = holder.getView<RecyclerView>(R.id.rv_cost)
            rvCost.setHasFixedSize(true)
            rvCost.layoutManager = GridLayoutManager(context, 2)
            rvCost.isNestedScrollingEnabled = false
        }
        return holder
    }

    override fun onBind(viewHolder: ViewHolder, position: Int, data: Line) {
        viewHolder.setText(R.id.tv_name, data.name)
        viewHolder.setText(R.id.tv_line_info, data.depCity + "出发-到达" + data.destCity)

        // A null cost list binds as an empty grid, and a new adapter is created on every bind.
        viewHolder.getView<RecyclerView>(R.id.rv_cost).adapter =
            LineCostAdapter(data.costList ?: ArrayList())

        val tvAction = viewHolder.getView<TextView>(R.id.tv_action)
        // Only serviceState 1 shows the pause label. Null or any other value shows the resume
        // label and marks the button selected.
        tvAction.text = if (data.serviceState == null || data.serviceState != 1) {
            "恢复线路"
        } else {
            "暂停服务"
        }
        tvAction.isSelected = data.serviceState == null || data.serviceState != 1

        tvAction.setOnClickListener {
            // position is captured at bind time, and a tap does nothing when no listener is set.
            onItemClickListener?.onItemClick(it, position)
        }
    }
}
