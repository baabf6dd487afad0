/*
 * Runs a message screen built on a pager whose tab count and labels come from a string array: the
 * first page shows notices and every later page shows chat messages. The clear button opens a
 * confirmation dialog whose text depends on the current page. Confirming on the first page posts a
 * clear request for the stored user id, and ClearMessagesCallback handles the response. Confirming
 * on any other page only refreshes the chat fragments.
 */
package com.privevex.driver.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.widget.TextView
import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.utils.RxUtils
import com.flyco.tablayout.SlidingTabLayout
import com.hyphenate.chat.EMClient
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.ui.user.dialog.AuthSuccessDialog
import com.privevex.driver.ui.user.notice.ChatMessageFragment
import com.privevex.driver.ui.user.notice.NoticeMessageFragment
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import org.jetbrains.anko.support.v4.withArguments

class MessageCenterActivity:BaseActivity() {
	/**
	 * Read lazily once from the default MMKV store; if nothing was saved it may be null, and it is
	 * sent as driverId by clearMessages.
	 */
	private val userId by lazy { MMKV.defaultMMKV().decodeString("userId") }
	private val titles by lazy { resources.getStringArray(R.array.gps_no_data) }
	private val pageAdapter by lazy {
		object:FragmentPagerAdapter(supportFragmentManager) {
			override fun getItem(position:Int):Fragment {
				// Only position 0 gets a notice page; any other index, such as 1, gets a new
				// ChatMessageFragment, so getCount alone decides how many chat pages exist.
				return  if (position==0){
					NoticeMessageFragment()
				}else{
					ChatMessageFragment()
				}
			}
			
			override fun getCount():Int {
				return titles.size
			}
			
			override fun getPageTitle(position:Int):CharSequence? {
				return titles[position]
			}
		}
	}
	
	override fun onCreate(savedInstanceState:Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_message_center)
		val viewPager = findViewById<ViewPager>(R.id.mViewPager)
		// Keeping all pages loaded means each page's fragment is attached to
		// supportFragmentManager once created, which lets the clear handlers find them by type.
		viewPager.offscreenPageLimit = titles.size
		viewPager.adapter=pageAdapter
		findViewById<SlidingTabLayout>(R.id.mTabLayout).setViewPager(findViewById(R.id.mViewPager))
		findViewById<SlidingTabLayout>(R.id.mTabLayout).setIndicatorHeight(0f)
		findViewById<SlidingTabLayout>(R.id.mTabLayout).setTextSelectColor(ContextCompat.getColor(this,R.color.textSelector))
		findViewById<TextView>(R.id.tv_back).setOnClickListener { onBackPressed() }
		findViewById<TextView>(R.id.tv_clear).setOnClickListener {
			// The index is captured at tap time, so the dialog text and the confirmed action both
			// follow the page shown when clear was tapped.
			val currentPageIndex=viewPager.currentItem
			val confirmDialog=AuthSuccessDialog()
			confirmDialog.withArguments("msg" to if(currentPageIndex==0)"您确定要清空所有公告消息吗？" else "您确定要清空所有聊天消息吗？",
				"left" to "点错，不删除")
			// Only button value 1 counts as confirmation; any other value closes the dialog with
			// no effect.
			confirmDialog.setCallback { button, _ ->
				if (button==1){
					// First page clears notices on the server, the chat page only refreshes its fragments
					if (currentPageIndex==0){
						clearMessages()
					}else{
						// the chats are kept by the chat service: they are deleted there
						EMClient.getInstance().chatManager().allConversations.keys.toList().forEach {
							EMClient.getInstance().chatManager().deleteConversation(it, true)
						}
						supportFragmentManager.fragments?.forEach {
							if (it is ChatMessageFragment){
								it.refresh()
							}
						}
					}
				}
			}
			confirmDialog.show(supportFragmentManager,"clear")
		}
	}
	
	private fun clearMessages() {
		showLoading()
		// showLoading runs before the request, and the callback is built with shouldShow set to
		// true.
		RxUtils.applySchedulers(ApiEndpoints.getApiService().post("driver/message/clear",
			ErrorReporter.toJsonBody(mapOf("driverId" to userId)))).subscribe(ClearMessagesCallback(true,this,this,this))
	}
}
