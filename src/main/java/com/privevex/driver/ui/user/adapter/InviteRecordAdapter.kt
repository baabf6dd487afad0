/*
 * Binds each invite record row: the invitee's phone passed through maskPhone, the raw time string,
 * and the reward amount formatted by formatMoney with a yuan sign in front.
 */
package com.privevex.driver.ui.user.adapter

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.formatMoney
import cn.kt.baselib.utils.RxUtils
import com.privevex.driver.models.InviteRecord
import com.yqtravel.driver.R

/**
 * 邀请记录
 */
class InviteRecordAdapter(mData: ArrayList<InviteRecord>, val type: Int = 0) :
    HFRecyclerAdapter<InviteRecord>(mData, R.layout.item_user_list_invite_record) {

    override fun onBind(viewHolder: ViewHolder, position: Int, data: InviteRecord) {
        // The string template turns maskPhone's result into text before it reaches setText.
        viewHolder.setText(R.id.text_user_phone, "${RxUtils.maskPhone(data.phone)}")
        viewHolder.setText(R.id.text_user_time, data.createTime)
        viewHolder.setText(R.id.text_user_money, "¥" + data.money.formatMoney())
    }
}
