/*
 * Handles the clear-messages response: on success it shows a short toast and calls pullDownRefresh
 * on every attached NoticeMessageFragment, so the notice list reloads after the server clears it.
 */
package com.privevex.driver.ui

import android.widget.Toast
import cn.kt.baselib.view.LifecycleHost
import com.google.gson.JsonObject
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.notice.NoticeMessageFragment

class ClearMessagesCallback(private val shouldShow:Boolean, private val lifecycleHost:LifecycleHost,host:LifecycleHost, private val activity:MessageCenterActivity):RespSubscriber<JsonObject>(host) {
	override fun onSuccess(resp:JsonObject?,msg:String?) {
		Toast.makeText(activity,"清除成功",Toast.LENGTH_SHORT).show()
		activity.supportFragmentManager.fragments.forEach {
			if (it is NoticeMessageFragment){
				it.pullDownRefresh()
			}
		}
	}
	
	/**
	 * Returns the constructor flag, which clearMessages passes as true.
	 */
	override fun showToast():Boolean {
		return shouldShow
	}
	override fun onError(code:Int,msg:String) {
		super.onError(code,msg)
	}
}
