/*
 * Binds notice-list rows, choosing the row content from isMessage. A value of 1 renders as a
 * system message with its text body and no image. Any other value renders as a platform
 * announcement with its title and a cover image. Every bind also sets the unread marker and
 * formats createTime through DateUtils.
 */
package com.privevex.driver.ui.user.adapter

import android.view.View

import com.facebook.drawee.view.SimpleDraweeView
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.models.NoticeMsg
import com.yqtravel.driver.R

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.DateUtils
import cn.kt.baselib.utils.RxUtils

/**
 * 消息列表
 */

class NoticeMsgAdapter(mData: ArrayList<NoticeMsg>) : HFRecyclerAdapter<NoticeMsg>(mData, R.layout.item_list_notice_msg) {

    override fun onBind(holder: ViewHolder, position: Int, data: NoticeMsg) {
        val isReadView = holder.getView<View>(R.id.tv_msg_state)
        val type = data.isMessage
        // Read state is tracked per kind: type 1 rows follow messageIsRead and all other rows
        // follow noticeIsRead. For example, a type 1 row with messageIsRead 0 and noticeIsRead 1
        // still shows the marker.
        if (data.messageIsRead == 1 && type == 1) {
            RxUtils.hide(isReadView)
        } else {
            if (data.noticeIsRead == 1) {
                if (type != 1) {
                    RxUtils.hide(isReadView)
                } else {
                    RxUtils.show(isReadView)
                }
            } else {
                RxUtils.show(isReadView)
            }
        }
        holder.setText(R.id.tv_msg_type, if (type == 1) "系统消息" else "平台公告")
        holder.setText(R.id.tv_time, DateUtils.formatDate(data.createTime))

        val imageView = holder.getView<SimpleDraweeView>(R.id.imageView)
        if (type == 1) {
            holder.setText(R.id.tv_content, data.content)
            RxUtils.hide(imageView)
        } else {
            holder.setText(R.id.tv_content, data.title)
            RxUtils.show(imageView)
            val coverPlan = data.coverPlan
            // A cover value starting with http is used as a full URL; anything else is appended to
            // ApiEndpoints.baseUrl.
            imageView.setImageURI(if (coverPlan != null && coverPlan.startsWith("http")) data.coverPlan else ApiEndpoints.baseUrl + data.coverPlan)
        }
    }
}
