/*
 * Shows the chat layout. The id and type extras are read lazily from the launching intent, with
 * type falling back to 0 when it is absent.
 */
package com.privevex.driver.ui

import android.os.Bundle
import cn.kt.baselib.activity.BaseActivity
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
    }
}
