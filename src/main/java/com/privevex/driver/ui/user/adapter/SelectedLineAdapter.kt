/*
 * Lists the lines the driver has selected, with each row nesting a two-column grid of its costs
 * that a separate LineCostAdapter drives. The grid is configured once when a content holder is
 * created, and its data is replaced on every bind. The row's delete button reports back through
 * the shared item click listener.
 */
package com.privevex.driver.ui.user.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.privevex.driver.models.Line
import com.yqtravel.driver.R

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder

class SelectedLineAdapter(mData: ArrayList<Line>) : HFRecyclerAdapter<Line>(mData, R.layout.item_list_selected_line) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        // only content items carry the cost grid
        if (viewType == normalType) {
            val recyclerView = holder.getView<RecyclerView>(R.id.rv_cost)
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = GridLayoutManager(context, 2)
            // Leaves scrolling to the outer list so the inner grid does not take scroll gestures.
            recyclerView.isNestedScrollingEnabled = false
        }
        return holder
    }

    override fun onBind(holder: ViewHolder, position: Int, data: Line) {
        holder.setText(R.id.tv_name, data.name)
        holder.setText(R.id.tv_line_info, "${data.depCity}出发-到达${data.destCity}")
        val recyclerView = holder.getView<RecyclerView>(R.id.rv_cost)
        // A new LineCostAdapter is built on every bind, and a null cost list gives an empty grid.
        val adapter = LineCostAdapter(if (data.costList == null) ArrayList() else data.costList!!)
        recyclerView.adapter = adapter
        // The listener receives the delete view and the position captured at bind time.
        holder.setOnClickListener(R.id.tv_delete, View.OnClickListener {
            onItemClickListener?.onItemClick(it, position)
        })
    }
}
