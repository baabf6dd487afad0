/*
 * The message centre against the stand-in server and the chat stand-in: notices read, opened and
 * cleared (the driver's own: another driver's stay), and a chat opened.
 */
package com.privevex.driver.ui

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import cn.kt.baselib.fragment.RecyclerFragment
import com.google.gson.JsonObject
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.privevex.driver.S3Env
import com.privevex.driver.S3Env.click
import com.privevex.driver.S3Env.waitFor
import com.privevex.driver.ui.user.dialog.AuthSuccessDialog
import com.privevex.driver.ui.user.notice.ChatMessageFragment
import com.privevex.driver.ui.user.notice.NoticeMessageFragment
import com.yqtravel.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    private val server get() = S3Env.server
    /**
     * Reads the server's live notices array each time, so sizes and read flags checked after
     * requests are the server's current state.
     */
    private val notices get() = server.db.getAsJsonArray("notices")
    private lateinit var act: MessageCenterActivity

    @Before
    fun setUp() {
        S3Env.start()
        // setupActivity runs the activity through create, start and resume, so its fragments are
        // in place before list() looks them up.
        act = Robolectric.setupActivity(MessageCenterActivity::class.java)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Takes the first fragment of type T and gives its RecyclerView. T is reified so
     * filterIsInstance can test for it at runtime; the fragment must already be added, or indexing
     * at 0 throws.
     */
    private inline fun <reified T : RecyclerFragment> list(): RecyclerView =
        act.supportFragmentManager.fragments.filterIsInstance<T>()[0].refreshLayout.recyclerView

    /**
     * Taps clear, then answers the confirm dialog tagged "clear" with the given button, tv_left or
     * tv_right.
     */
    private fun answerClear(button: Int) {
        act.click(R.id.tv_clear)
        // Lets the dialog show before it is looked up by tag.
        S3Env.settle()
        (act.supportFragmentManager.findFragmentByTag("clear") as AuthSuccessDialog).view!!.findViewById<View>(button).performClick()
    }

    @Test
    fun noticeReadAndOpened() {
        val list = list<NoticeMessageFragment>()
        waitFor { list.adapter!!.itemCount == 2 }
        // Gives the rows time to be laid out: findViewHolderForAdapterPosition gives null for a
        // row that is not laid out.
        S3Env.settle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { shadowOf(act).peekNextStartedActivity() != null }
        assertEquals(server.baseUrl + "h5/notice/N1", shadowOf(act).nextStartedActivity.getStringExtra("url"))
        // Opening the notice marks it read in the server's data.
        assertEquals(1, notices[0].asJsonObject.get("noticeIsRead").asInt)
    }

    @Test
    fun clearedAfterConfirming() {
        // A notice for driver 1002 is added. The list still counts 2, so it holds only driver
        // 1001's notices.
        notices.add(JsonObject().apply { addProperty("id", "N9"); addProperty("driverId", "1002"); addProperty("title", "审核通知") })
        val list = list<NoticeMessageFragment>()
        waitFor { list.adapter!!.itemCount == 2 }
        answerClear(R.id.tv_left)
        S3Env.settle()
        // Answering with tv_left clears nothing: all 3 notices remain on the server.
        assertEquals(3, notices.size())
        answerClear(R.id.tv_right)
        waitFor { list.adapter!!.itemCount == 0 }
        // driver 1002's notice stays
        S3Env.settle()
        // After confirming with tv_right, only the other driver's N9 is left.
        assertEquals(listOf("N9"), notices.map { it.asJsonObject.get("id").asString })
    }

    @Test
    fun chatOpened() {
        // A message from passenger1 is saved in the chat client's store, for the chat page to
        // list.
        EMClient.getInstance().chatManager().saveMessage(EMMessage("passenger1", "师傅您到哪了？", 1000L))
        // Switches the pager to its second page, where the chat list is.
        act.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        val list = list<ChatMessageFragment>()
        // Waits for a laid-out row as well as the count, since only a bound view holder's item can
        // be clicked.
        waitFor { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = shadowOf(act).nextStartedActivity
        // The chat screen is opened with the conversation's id, which here is the sender.
        assertEquals("passenger1", open.getStringExtra("id"))
        val chat = Robolectric.buildActivity(ChatActivity::class.java, open).setup().get()
        // The chat list's first item is the saved message's text.
        assertEquals("师傅您到哪了？", chat.findViewById<ListView>(R.id.lv_messages).adapter.getItem(0))
    }
}
