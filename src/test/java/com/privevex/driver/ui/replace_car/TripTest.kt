/*
 * The order page against the stand-in server: a pushed order grabbed, an order swiped from
 * accepted to delivered (its track drawn from the trip's positions), a wait started and ended (its
 * fee in the finish screen's total), a wait ended elsewhere holding up no finish, the destination
 * changed, and an order cancelled with a reason.
 */
package com.privevex.driver.ui.replace_car

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import com.privevex.driver.S3Env
import com.privevex.driver.S3Env.fix
import com.privevex.driver.S3Env.click
import com.privevex.driver.S3Env.text
import com.privevex.driver.S3Env.waitFor
import com.privevex.driver.application.MApplication
import com.privevex.driver.models.Order
import com.privevex.driver.ui.replace_car.fragments.RCTripFragment
import com.privevex.driver.ui.user.dialog.AuthSuccessDialog
import com.privevex.driver.views.SlidingButton
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TripTest {
    private val server get() = S3Env.server
    private fun order() = server.order("5003")!!
    /**
     * Reads the state as the server holds it, not as the page does.
     */
    private fun state() = order().get("state").asInt

    @Before
    fun setUp() {
        // Every test gets record-audio and storage permissions and an enabled GPS provider. Fine
        // location is granted only in the test that needs positions.
        S3Env.start()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Opens the order page by orderId alone, so the page loads the order from the server with the
     * state just set. It waits for the RCTripFragment's view before returning both.
     */
    private fun page(state: Int): Pair<RCOrderDetailActivity, RCTripFragment> {
        order().addProperty("state", state)
        val act = Robolectric.buildActivity(RCOrderDetailActivity::class.java, Intent().putExtra("orderId", "5003")).setup().get()
        waitFor { act.supportFragmentManager.fragments.any { it is RCTripFragment && it.view != null } }
        return act to act.supportFragmentManager.fragments.filterIsInstance<RCTripFragment>()[0]
    }

    /**
     * Drags the sliding button across almost its full width in one DOWN and one UP. If the button
     * has no width yet, the UP lands at x = −1.
     */
    private fun swipe(act: Activity) {
        val b = act.findViewById<SlidingButton>(R.id.slidingButton)
        // The same time serves as both down time and event time for the two events.
        val t = SystemClock.uptimeMillis()
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 5f, 0))
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, b.width - 1f, 5f, 0))
    }

    @Test
    fun swipedToDelivered() {
        // positions go over the push socket (connected at sign-in), from the fixes
        val app = RuntimeEnvironment.getApplication() as MApplication
        // Granted only here and before startLocation, so positions flow only in this test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Starting at state 3, each swipe should move the order one step, through 4, 5, 6 and 7.
        // Each step is checked both on the fragment's order and on the server.
        val (act, trip) = page(3)
        app.startLocation()
        for (s in 4..7) {
            swipe(act)
            waitFor { trip.order.state == s }
            assertEquals(s, state())
            // at the pick-up before the trip, then two points on it
            if (s == 4) fix(39.9066, 116.3743)
        }
        // These two fixes come after state 7. The wait below expects exactly two positions sent
        // with state 7, while the state-4 fix is sent earlier.
        fix(39.93, 116.35)
        fix(39.96, 116.33)
        // the trip's track is bound to the order and its first point sent
        waitFor { MMKV.defaultMMKV().decodeString("aMapTrack")?.startsWith("5003;") == true && order().has("firstLat") }
        waitFor { server.positions.count { it.get("state")?.asInt == 7 } == 2 }
        swipe(act)
        // nextStartedActivity removes each intent it returns, so every poll drains the queue. The
        // ?: keeps a finish intent found on an earlier poll.
        var finish: Intent? = null
        waitFor {
            finish = generateSequence { shadowOf(act).nextStartedActivity }.firstOrNull {
                it.component?.className == RCOrderFinishedDetailNewActivity::class.java.name
            } ?: finish
            order().has("lastLat") && finish != null
        }
        // The finish screen opens with type 1, the same type the cash test passes.
        assertEquals(1, finish!!.getIntExtra("type", 0))
        // the track drawn begins at the trip's first position
        val track = Robolectric.buildActivity(TrackActivity::class.java, Intent().putExtra("data", Gson().fromJson(order(), Order::class.java))).setup().get()
        val map = track.findViewById<MapView>(R.id.mapView).map
        waitFor { map.polylines.isNotEmpty() }
        // Only the two on-trip latitudes appear, so the pick-up fix at 39.9066 is not part of the
        // track.
        assertEquals(listOf(39.93, 39.96), map.polylines[0].points.map { it.latitude })
    }

    @Test
    fun waitStartedAndEnded() {
        var time = System.currentTimeMillis()
        // The server reads the captured variable, so adding three minutes to time moves its clock
        // without any real waiting.
        server.clock = { time }
        val (act, _) = page(5)
        act.click(R.id.tv_start_wait)
        waitFor { act.findViewById<View>(R.id.ll_end_wait).visibility == View.VISIBLE }
        // The wait state is stored as a string: "0" once started, "1" once ended.
        assertEquals("0", order().get("orderWaitTimeState").asString)
        time += 3 * 60_000L
        act.click(R.id.ll_end_wait)
        waitFor { act.findViewById<View>(R.id.tv_start_wait).visibility == View.VISIBLE }
        assertEquals("1", order().get("orderWaitTimeState").asString)
        // the trip done, the finish screen's total: the fare 60 and 3 min at 0.5
        order().addProperty("state", 7)
        val finish = Robolectric.buildActivity(RCOrderFinishedDetailNewActivity::class.java,
                Intent().putExtra("data", Gson().fromJson(order(), Order::class.java)).putExtra("type", 1)).setup().get()
        waitFor { finish.findViewById<View>(R.id.ll_pay_type).visibility == View.VISIBLE }
        assertEquals("等待费（3min）", finish.text(R.id.tv_waitTime))
        // The total is 60 + 3 × 0.5 = 61.5.
        assertEquals("61.5元", finish.text(R.id.tv_total_money))
    }

    @Test
    fun waitEndedElsewhereLetsTripFinish() {
        order().addProperty("orderWaitTimeState", "0")
        // The order starts in an open wait with record W1, so the page shows end-wait as soon as
        // it opens.
        order().addProperty("recordId", "W1")
        val (act, trip) = page(5)
        waitFor { act.findViewById<View>(R.id.ll_end_wait).visibility == View.VISIBLE }
        // the wait ended on the server, and the page refreshed
        order().addProperty("orderWaitTimeState", "1")
        // The page hears of the server-side change only through this call with the order id.
        act.onOrderChanged("5003", 29)
        waitFor { act.findViewById<View>(R.id.ll_end_wait).visibility != View.VISIBLE }
        for (s in 6..7) {
            swipe(act)
            waitFor { trip.order.state == s }
        }
        swipe(act)
        S3Env.settle()
        // After the last swipe and settle, no "endTrip" dialog may be present.
        assertNull(trip.childFragmentManager.findFragmentByTag("endTrip"))
    }

    @Test
    fun destinationChanged() {
        // The destination is set equal to the departure, which the trip treats as having no
        // destination.
        order().addProperty("destLat", order().get("depLat").asDouble)
        order().addProperty("destLon", order().get("depLon").asDouble)
        val (act, trip) = page(6)
        // no destination yet: the trip asks for one
        swipe(act)
        waitFor { trip.childFragmentManager.findFragmentByTag("cd")?.view != null }
        (trip.childFragmentManager.findFragmentByTag("cd") as AuthSuccessDialog).view!!.findViewById<View>(R.id.tv_right).performClick()
        val edit = shadowOf(act).nextStartedActivityForResult
        val change = Robolectric.buildActivity(ChangeTripActivity::class.java, edit.intent).setup().get()
        change.click(R.id.tv_end_address)
        val pick = shadowOf(change).nextStartedActivityForResult
        // Delivers what a place picker would return: a name, a cityId and a LatLng.
        shadowOf(change).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("name", "国贸")
                .putExtra("cityId", "010").putExtra("latLng", LatLng(39.9087, 116.4605)))
        change.rightTextView().performClick()
        waitFor { change.isFinishing }
        assertEquals("国贸", order().get("destAddress").asString)
        // Returns RESULT_OK with no data. The page must then show 国贸 from the server.
        shadowOf(act).receiveResult(edit.intent, Activity.RESULT_OK, null)
        waitFor { act.text(R.id.tv_end_address) == "国贸" }
    }

    @Test
    fun cancelledWithReason() {
        order().addProperty("state", 4)
        val act = Robolectric.buildActivity(RCCancelOrderActivity::class.java, Intent().putExtra("id", "5003")).setup().get()
        act.click(R.id.tv_submit)
        // Submitting without a reason only shows the toast and leaves the state at 4.
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast())
        assertEquals(4, state())
        act.findViewById<RadioButton>(R.id.rb2).isChecked = true
        act.click(R.id.tv_submit)
        waitFor { act.isFinishing }
        assertEquals(21, state())
        // The rb2 choice is stored as the reason text, and the order moves to 21.
        assertEquals("乘客要求取消", order().get("reason").asString)
        assertTrue(shadowOf(act).resultCode == Activity.RESULT_OK)
    }
}
