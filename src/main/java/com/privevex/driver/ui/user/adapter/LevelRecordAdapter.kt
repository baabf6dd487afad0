/*
 * Binds each experience detail row: a behaviour message, the time string, a signed experience
 * value colored by its sign, and an icon picked from serviceType.
 */
package com.privevex.driver.ui.user.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.formatMoney
import com.privevex.driver.models.LevelDetail
import com.yqtravel.driver.R

/**
 * 经验明细
 */
class LevelRecordAdapter(mData: ArrayList<LevelDetail>) :
    HFRecyclerAdapter<LevelDetail>(mData, R.layout.item_list_level_record) {

    override fun onBind(viewHolder: ViewHolder, position: Int, data: LevelDetail) {
        viewHolder.getView<TextView>(R.id.tv_type).text = data.behaviorMsg
        viewHolder.setText(R.id.tv_time, data.createTime)

        // experience must be non-null here, because the !! throws on null. Values above zero get
        // an explicit "+" and the highlight color; for example, 5 shows as "+" followed by
        // formatMoney(5).
        if (data.experience!! > 0) {
            viewHolder.setText(R.id.tv_price, "+" + data.experience.formatMoney())
            viewHolder.getView<TextView>(R.id.tv_price)
                .setTextColor(Color.parseColor("#FFFB6E55"))
        } else {
            // Zero and negative values are shown as formatted, in the grey color, so a negative
            // value keeps its own minus sign.
            viewHolder.setText(R.id.tv_price, "${data.experience.formatMoney()}")
            viewHolder.getView<TextView>(R.id.tv_price)
                .setTextColor(Color.parseColor("#FFB3B3B3"))
        }
        // Only types 1, 2 and 3 set an icon. Any other value leaves whatever image the view
        // already holds.
        when (data.serviceType) {
            1 -> viewHolder.getView<ImageView>(R.id.iv_type)
                .setImageResource(R.mipmap.icon_level_service)
            2 -> viewHolder.getView<ImageView>(R.id.iv_type)
                .setImageResource(R.mipmap.icon_level_active)
            3 -> viewHolder.getView<ImageView>(R.id.iv_type)
                .setImageResource(R.mipmap.icon_level_contribute)
        }
    }
}
