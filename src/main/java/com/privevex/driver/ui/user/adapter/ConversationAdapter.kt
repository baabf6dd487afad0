/*
 * Binds chat conversation rows from EMConversation objects. Each row gets the user's name and
 * avatar, looked up by conversation id, and an unread badge. When the conversation has messages,
 * the row also shows the last message digest with smiley spans and its time as HH:mm.
 */
package com.privevex.driver.ui.user.adapter

import android.widget.TextView

import cn.kt.baselib.adapter.HFRecyclerAdapter
import cn.kt.baselib.adapter.util.ViewHolder
import cn.kt.baselib.utils.DateUtils
import cn.kt.baselib.utils.hide
import cn.kt.baselib.utils.show
import com.facebook.drawee.view.SimpleDraweeView
import com.hyphenate.chat.EMConversation
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.hyphenate.easeui.utils.EaseSmileUtils
import com.hyphenate.easeui.utils.EaseUserUtils
import com.yqtravel.driver.R

import java.util.ArrayList

class ConversationAdapter(mData: ArrayList<EMConversation>) :
    HFRecyclerAdapter<EMConversation>(mData, R.layout.item_list_conversation) {

    override fun onBind(holder: ViewHolder, position: Int, data: EMConversation) {
        val sdvHead = holder.getView<SimpleDraweeView>(R.id.headView)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        EaseUserUtils.setUserInfo(data.conversationId(), tvName, sdvHead)
        val tvCount = holder.getView<TextView>(R.id.tv_unRead)
        // A count of zero hides the badge, so a recycled row never shows an old count.
        if (data.unreadMsgCount > 0) {
            tvCount.text = data.unreadMsgCount.toString()
            tvCount.show()
        } else {
            tvCount.hide()
        }
        // lastMessage is read only when messages exist. With zero messages, the content and time
        // are cleared, so a recycled row shows none of another conversation's.
        if (data.allMsgCount != 0) {
            val lastMsg = data.lastMessage
            // The SPANNABLE buffer type keeps the smiley image spans that getSmiledText adds to
            // the digest.
            holder.setText(
                R.id.tv_content, EaseSmileUtils.getSmiledText(
                    context,

                    EaseCommonUtils.getMessageDigest(lastMsg, context)
                ), TextView.BufferType.SPANNABLE
            )
            holder.setText(R.id.tv_time, DateUtils.format(lastMsg.msgTime, "HH:mm"))
        } else {
            holder.setText(R.id.tv_content, "")
            holder.setText(R.id.tv_time, "")
        }
    }
}
