/*
 * The message centre's chat page: the conversations the chat service holds, the latest first,
 * through ConversationAdapter. A tap opens ChatActivity on that conversation; pull-down and
 * refresh() read the conversations again.
 */
package com.privevex.driver.ui.user.notice

import cn.kt.baselib.fragment.RecyclerFragment
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout.Mode
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.privevex.driver.ui.ChatActivity
import com.privevex.driver.ui.user.adapter.ConversationAdapter
import com.yqtravel.driver.R
import org.jetbrains.anko.support.v4.startActivity

class ChatMessageFragment : RecyclerFragment() {
    private val conversations = ArrayList<EMConversation>()
    private val adapter by lazy { ConversationAdapter(conversations) }

    override fun getMode() = Mode.Top

    override fun setAdapter() = adapter

    override fun onFirstVisibleToUser() {
        showEmpty("您当前没有聊天消息", imgRes = R.mipmap.empty_msg)
        adapter.setOnItemClickListener { _, position ->
            startActivity<ChatActivity>("id" to conversations[position].conversationId())
        }
        refresh()
    }

    fun refresh() {
        conversations.clear()
        conversations.addAll(EMClient.getInstance().chatManager().allConversations.values
                .sortedByDescending { it.lastMessage?.msgTime ?: 0L })
        adapter.notifyDataSetChanged()
        refreshLayout.isRefreshing = false
    }

    override fun pullDownRefresh() {
        refresh()
    }
}
