/*
 * The driver's level, its record, the statistics and the evaluations against the stand-in server.
 */
package com.privevex.driver.ui.replace_car

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout
import com.privevex.driver.S3Env
import com.privevex.driver.S3Env.text
import com.privevex.driver.S3Env.waitFor
import com.privevex.driver.ui.MySeekBar
import com.privevex.driver.ui.user.MyEvaluateActivity
import com.privevex.driver.ui.user.StatisticalActivity
import com.yqtravel.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LevelTest {

    @Before
    fun setUp() {
        S3Env.start()
    }

    @After
    fun tearDown() {
        S3Env.server.stop()
    }

    /**
     * Measures and lays out the RecyclerView at exactly 480×800 on every call, so rows that
     * arrived since the last poll are bound as child views and counted by childCount.
     */
    private fun rows(act: android.app.Activity): RecyclerView {
        val rv = act.findViewById<SwipeRefreshRecyclerLayout>(R.id.mSwipeRefreshLayout).recyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        return rv
    }

    @Test
    fun levelFiguresAndMarkers() {
        val act = Robolectric.setupActivity(DriverLevelActivity::class.java)
        val marker = act.findViewById<View>(R.id.layout_service_now)
        // the markers are placed by a reply that came after the bar's width was known
        waitFor { marker.visibility == View.VISIBLE && marker.findViewById<TextView>(R.id.tv_now).text.isNotEmpty() }
        // The label shows 640 of 1000, and the bar's progress is 640 × 100 / 1000 = 64.
        assertEquals("640/1000", act.text(R.id.text_driver_service_progress))
        assertEquals(64, act.findViewById<MySeekBar>(R.id.progress_driver_service).progress)
        assertEquals("500", marker.findViewById<TextView>(R.id.tv_now).text.toString())
        // The marker's left padding is 500/1000 of the bar's width in integer math. For example, a
        // width of 300 gives 150, and a width of 333 gives 166.
        assertEquals(500 * act.seekBarWidth / 1000, marker.paddingLeft)
        assertEquals("张师傅", act.text(R.id.text_driver_name))
    }

    @Test
    fun recordListed() {
        val act = Robolectric.setupActivity(LevelRecordsActivity::class.java)
        // Two record rows are expected; the first row's type text is checked.
        waitFor { rows(act).childCount == 2 }
        assertEquals("完成订单", rows(act).getChildAt(0).findViewById<TextView>(R.id.tv_type).text.toString())
    }

    @Test
    fun statisticsSwitchPeriod() {
        val act = Robolectric.setupActivity(StatisticalActivity::class.java)
        // Before the switch, the default period's total is 1.
        waitFor { act.text(R.id.tv_total_order) == "1" }
        // a fourth order of yesterday, done: three of four
        S3Env.server.db.getAsJsonArray("orders").add(S3Env.server.order("5002")!!.deepCopy().apply { addProperty("id", "P5009"); addProperty("orderId", "5009") })
        // The copied 5002 order was added before the period changes, so the new request counts it.
        // That gives 4 in total, 3 complete, and 3/4 shown as 75%.
        act.findViewById<RadioButton>(R.id.rb_yesterday).isChecked = true
        waitFor { act.text(R.id.tv_total_order) == "4" }
        assertEquals("3", act.text(R.id.tv_complete_order))
        assertEquals("75%", act.text(R.id.tv_accept_order))
    }

    @Test
    fun evaluationsWithTags() {
        val act = Robolectric.setupActivity(MyEvaluateActivity::class.java)
        waitFor { rows(act).childCount == 2 }
        val tags = rows(act).getChildAt(0).findViewById<RecyclerView>(R.id.mRecyclerView)
        // The first evaluation's nested tag list has 3 tags and needs a layout manager to show
        // them.
        assertEquals(3, tags.adapter!!.itemCount)
        assertTrue(tags.layoutManager != null)
    }
}
