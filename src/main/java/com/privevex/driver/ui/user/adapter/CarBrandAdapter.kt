/*
 * Lists car brands with an icon and a name, and tracks a single highlighted item. Selection works
 * through partial updates: a Boolean payload sent with notifyItemChanged recolours the name and
 * records or clears selectedPosition. cancelSelect sends false to the remembered position.
 * setCarBrandBeans replaces all the data and redraws the list.
 */
package com.privevex.driver.ui.user.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView

import cn.kt.baselib.adapter.BaseRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import com.privevex.driver.models.CarBrand
import com.yqtravel.driver.R

import java.util.ArrayList

class CarBrandAdapter(mData: ArrayList<CarBrand>) :
    BaseRecyclerAdapter<CarBrand>(mData, R.layout.item_list_car_brand) {
    /**
     * -1 means no item is selected.
     */
    private var selectedPosition = -1
    override fun onBind(holder: ViewHolder, position: Int, data: CarBrand) {
        holder.setImageUrl(R.id.sdv_icon, data.icon)
        holder.setText(R.id.tv_name, data.name)
        // A reused row takes the colour of the brand it now shows.
        holder.getView<TextView>(R.id.tv_name).setTextColor(ContextCompat.getColor(context,
            if (position == selectedPosition) R.color.c_18 else R.color.routing_preference_text_selector_day))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The payload is handled after the base binding, so the colour set here goes on top of it.
        super.onBindViewHolder(holder, position, payloads)
        if (!payloads.isEmpty()) {
            var payload = payloads[0]
            // a Boolean payload marks the item as selected or deselected
            if (payload is Boolean) {

                // Only the first payload is read. For example, true at position 3 stores 3, and a
                // later cancelSelect sends false to 3, which resets the value to -1.
                selectedPosition = if (payload) position else -1
                val color = if (payload) R.color.c_18 else R.color
                    .routing_preference_text_selector_day
                holder.getView<TextView>(R.id.tv_name).setTextColor(
                    ContextCompat
                        .getColor(context, color)
                )
            }
        }

    }

    fun setCarBrandBeans(carBrandBeans: List<CarBrand>) {
        // The list is refilled in place, and selectedPosition is left as it was.
        data.clear()
        data.addAll(carBrandBeans)
        notifyDataSetChanged()
    }

    fun cancelSelect() {
        // The guard stops a notification to position -1 when nothing is selected.
        if (selectedPosition == -1) return
        notifyItemChanged(selectedPosition, false)
    }
}
