/*
 * Shows the chat layout. The id and type extras are read lazily from the launching intent, with
 * type falling back to 0 when it is absent. The conversation with that id is listed message by
 * message, oldest first, and marked read.
 */
package com.privevex.driver.ui

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import cn.kt.baselib.activity.BaseActivity
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.yqtravel.driver.R

class ChatActivity : BaseActivity() {
    private val id by lazy { intent.getStringExtra("id") }
    private val type by lazy {
        intent.getIntExtra(
            "type",
            0
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        val conversation = EMClient.getInstance().chatManager().getConversation(id)
        findViewById<TextView>(R.id.tv_title).text = id
        findViewById<ListView>(R.id.lv_messages).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                conversation?.allMessages?.map { EaseCommonUtils.getMessageDigest(it, this) } ?: emptyList())
        conversation?.markAllMessagesAsRead()
    }
}
