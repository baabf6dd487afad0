/*
 * The home screen against the stand-in server: its figures (a location fix coming first) and notice,
 * its current and past order lists, going on and off work (a fresh install, its city named by the
 * first fix; the time on work counted in the statistics), and the driver exam (answered, left with
 * Back, or checked with no data back).
 */
package com.privevex.driver.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import com.clow.exam.AnalogyExaminationActivity
import com.google.gson.JsonObject
import com.privevex.driver.S3Env
import com.privevex.driver.S3Env.text
import com.privevex.driver.application.MApplication
import com.privevex.driver.models.Order
import com.privevex.driver.ui.MainActivity
import com.privevex.driver.ui.replace_car.RCOrderDetailActivity
import com.privevex.driver.ui.replace_car.fragments.OrderListFragment
import com.privevex.driver.ui.user.StatisticalActivity
import com.privevex.driver.ui.user.dialog.AuthSuccessDialog
import com.yqtravel.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val server get() = S3Env.server
    private val driver: JsonObject get() = server.driver("1001")!!
    private lateinit var act: MainActivity

    @Before
    fun setUp() {
        S3Env.start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO)
        // the on-duty light pulses for ever: frames only as the clock moves
        ShadowChoreographer.setPaused(true)
        // the work sounds play
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun home() {
        act = Robolectric.setupActivity(MainActivity::class.java)
    }

    /** As S3Env.waitFor, the clock moving on (the on-duty light's frames need it). */
    private fun waitFor(done: () -> Boolean) = S3Env.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    private fun text(id: Int) = act.findViewById<TextView>(id).text.toString()

    private fun shown(id: Int) = act.findViewById<View>(id).visibility == View.VISIBLE

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: listOf())

    @Test
    fun figuresShown() {
        // a fix known before the home screen is there reaches it at once, before its order pages
        S3Env.fix(30.66, 104.07)
        home()
        waitFor { text(R.id.tv_day_count) == "1" }
        assertEquals("46", text(R.id.tv_day_income))
        assertEquals(30.66, MApplication.latitude, 0.0)
    }

    @Test
    fun orderListsShownAndOpened() {
        // two current orders of the driver and a past one
        listOf("7101" to 3, "7102" to 5, "7103" to 9).forEach { (id, state) ->
            server.db.getAsJsonArray("orders").add(server.db.getAsJsonObject("orderDefaults").deepCopy().apply {
                addProperty("id", "P$id"); addProperty("orderId", id); addProperty("driverId", "1001"); addProperty("state", state)
            })
        }
        home()
        val pages = act.supportFragmentManager.fragments.filterIsInstance<MainFragment>()[0].childFragmentManager
        waitFor { pages.fragments.filterIsInstance<OrderListFragment>().size == 2 }
        val (current, past) = pages.fragments.filterIsInstance<OrderListFragment>().sortedBy { it.arguments!!.getInt("type") }
        waitFor { current.getOrders().isNotEmpty() }
        assertEquals(setOf("P7101", "P7102"), current.getOrders().map { it.id }.toSet())
        // a tap on the second opens its page
        current.adapter.onItemClickListener!!.onItemClick(null, 1)
        waitFor { shadowOf(act).peekNextStartedActivityForResult() != null }
        val page = shadowOf(act).nextStartedActivityForResult.intent
        assertEquals(RCOrderDetailActivity::class.java.name, page.component!!.className)
        assertEquals(current.getOrders()[1].id, (page.getSerializableExtra("data") as Order).id)
        // the other page: the past one among the driver's earlier orders
        act.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        waitFor { past.getOrders().isNotEmpty() }
        assertEquals(listOf("P7103"), past.getOrders().map { it.id }.filter { it!!.startsWith("P71") })
    }

    @Test
    fun workOnThenOff() {
        // the server's clock: on work at 10:00 today
        var time = LocalDate.now().atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        server.clock = { time }
        // a current order stops going off work (listed from the start: no load of the list left on its way)
        server.db.getAsJsonArray("orders").add(JsonObject().apply {
            addProperty("id", "P7001"); addProperty("orderId", "7001"); addProperty("driverId", "1001"); addProperty("state", 5)
        })
        home()
        // the home figures in (their reply sets the work state too)
        waitFor { text(R.id.tv_day_count) == "1" }
        // a fresh install has no city until a fix names it
        S3Env.fix(31.22, 121.46)
        waitFor { text(R.id.tv_title) == "上海市" }
        act.findViewById<View>(R.id.tv_start_work).performClick()
        waitFor { shown(R.id.tv_off_work) }
        assertEquals(1, driver.get("workState").asInt)
        assertEquals("021", MApplication.cityCode)
        time += 95 * 60_000L
        val home = act.supportFragmentManager.fragments.filterIsInstance<MainFragment>()[0]
        val current = home.childFragmentManager.fragments.filterIsInstance<OrderListFragment>().first { it.arguments!!.getInt("type") == 0 }
        waitFor { current.getOrders().size == 1 }
        act.findViewById<View>(R.id.tv_off_work).performClick()
        assertEquals("您有服务中的订单，服务完成后才能结束听单！", ShadowToast.getTextOfLatestToast())
        // the order done today: the refresh's figures count it, so their reply (which sets the work state) is in before going off
        server.order("P7001")!!.apply { addProperty("state", 9); addProperty("createTime", "${LocalDate.now()} 11:30:00") }
        home.onRefresh()
        waitFor { current.getOrders().isEmpty() && text(R.id.tv_day_count) == "2" }
        act.findViewById<View>(R.id.tv_off_work).performClick()
        waitFor { act.supportFragmentManager.findFragmentByTag("confirm") != null }
        val dialog = act.supportFragmentManager.findFragmentByTag("confirm") as AuthSuccessDialog
        dialog.view!!.findViewById<View>(R.id.tv_right).performClick()
        waitFor { shown(R.id.tv_start_work) }
        assertEquals(0, driver.get("workState").asInt)
        // today online: the seeded 2 h 30 min and the 1 h 35 min on work
        val statistics = Robolectric.setupActivity(StatisticalActivity::class.java)
        waitFor { statistics.text(R.id.tv_onTime) == "在线时长：4小时5分钟" }
    }

    /** The home screen asks for the exam (with no unread message); its intent and the exam screen. */
    private fun exam(): Pair<Intent, AnalogyExaminationActivity> {
        server.db.getAsJsonArray("notices").forEach { it.asJsonObject.addProperty("noticeIsRead", 1) }
        home()
        waitFor { shadowOf(act).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(act).nextStartedActivityForResult.intent
        assertEquals(AnalogyExaminationActivity::class.java.name, asked.component!!.className)
        return asked to Robolectric.buildActivity(AnalogyExaminationActivity::class.java, asked).setup().get()
    }

    private fun option(exam: Activity, text: String) =
        views(exam.window.decorView).filterIsInstance<RadioButton>().first { it.text.startsWith(text) }

    @Test
    fun examAnsweredAndChecked() {
        val (asked, exam) = exam()
        option(exam, "A. 提醒").isChecked = true
        option(exam, "B. 婉拒").isChecked = true
        views(exam.window.decorView).filterIsInstance<Button>().first { it.text.toString() == "提交" }.performClick()
        shadowOf(act).receiveResult(asked, Activity.RESULT_OK, shadowOf(exam).resultIntent)
        waitFor { ShadowToast.getTextOfLatestToast() == "考核通过" }
        assertEquals(true, driver.get("examPassed").asBoolean)
    }

    @Test
    fun examLeftWithBackKeepsHome() {
        val (asked, exam) = exam()
        option(exam, "B. 婉拒").isChecked = true
        exam.onBackPressed()
        shadowOf(act).receiveResult(asked, shadowOf(exam).resultCode, shadowOf(exam).resultIntent)
        // the answers given so far are checked like any others
        waitFor { ShadowToast.getTextOfLatestToast() == "考核失败" }
        assertFalse(act.isFinishing)
        assertEquals(false, driver.get("examPassed").asBoolean)
    }

    @Test
    fun examCheckWithNoDataCountsAsFailed() {
        val (asked, exam) = exam()
        server.overrides["driverExam/check"] = { null }
        exam.onBackPressed()
        shadowOf(act).receiveResult(asked, shadowOf(exam).resultCode, shadowOf(exam).resultIntent)
        waitFor { ShadowToast.getTextOfLatestToast() == "考核失败" }
        assertFalse(act.isFinishing)
    }

    @Test
    fun noticeOpened() {
        home()
        waitFor { shown(R.id.ll_home_notice) && text(R.id.text_home_message) == "平台公告" }
        act.findViewById<View>(R.id.ll_home_notice).performClick()
        waitFor { shadowOf(act).peekNextStartedActivity() != null }
        assertEquals(server.baseUrl + "h5/notice/N1", shadowOf(act).nextStartedActivity.getStringExtra("url"))
    }
}
