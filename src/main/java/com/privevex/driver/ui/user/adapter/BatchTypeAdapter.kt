/*
 * Rows of the model list in the vehicle picker's drawer: one model name per row; a tap goes to the
 * callback set with setOnItemClick.
 */
package com.privevex.driver.ui.user.adapter

import android.view.View
import cn.kt.baselib.adapter.BaseRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import com.privevex.driver.models.CarModel
import com.yqtravel.driver.R

class BatchTypeAdapter(mData: ArrayList<CarModel>) : BaseRecyclerAdapter<CarModel>(mData, R.layout.item_list_batch_type) {
    override fun onBind(holder: ViewHolder, position: Int, data: CarModel) {
        holder.setText(R.id.tv_name, data.modelName)
    }

    fun setOnItemClick(l: (View?, Int) -> Unit) = setOnItemClickListener(OnItemClickListener(l))
}
