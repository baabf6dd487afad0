/*
 * Finishing a trip against the stand-in server: a delivered order completed and paid in cash, one
 * cancelled meanwhile showing its cancel details, a coupon code paying an order, an order's track
 * drawn from the server's points, and my orders listed page by page (a failed page asked for again,
 * the list loaded anew on return).
 */
package com.privevex.driver.ui.replace_car

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.amap.api.maps.MapView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.privevex.driver.S3Env
import com.privevex.driver.S3Env.waitFor
import com.privevex.driver.models.Order
import com.privevex.driver.ui.replace_car.fragments.OrderDetailListFragment
import com.privevex.driver.ui.user.dialog.CouponDetailDialog
import com.privevex.driver.ui.user.dialog.CouponPickerDialog
import com.yqtravel.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.Fail

@RunWith(RobolectricTestRunner::class)
class FinishTest {
    /**
     * A getter rather than a stored value, so each access reads whatever server S3Env.start() set
     * up for the current test.
     */
    private val server get() = S3Env.server
    /**
     * Looks order "5003" up again on every call. The tests write to it with addProperty before
     * opening a page, and read it back after server calls to check what the page changed. The !!
     * makes a test fail at once if the seed lacks that order.
     */
    private fun order() = server.order("5003")!!

    @Before
    fun setUp() {
        // Runs before each test and gives it its own server. The getter above then reads that
        // server, and tearDown stops it.
        S3Env.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Sets the state on the server's order first, then turns that same JSON into the Order passed
     * as the "data" extra. The page and the server therefore start from the same state. The type
     * goes in as the "type" extra: 1 in the cash test, 0 in the coupon test.
     */
    private fun finishPage(state: Int, type: Int): RCOrderFinishedDetailNewActivity {
        order().addProperty("state", state)
        val data = Gson().fromJson(order(), Order::class.java)
        // setup() drives create, start and resume, so the page's first requests are already under
        // way when the test starts waiting.
        return Robolectric.buildActivity(RCOrderFinishedDetailNewActivity::class.java,
                Intent().putExtra("data", data).putExtra("type", type)).setup().get()
    }

    /**
     * Returns null both while no fragment has the tag and while its view is not yet created, which
     * is why callers wait for non-null before clicking. The cast throws ClassCastException for any
     * other Activity.
     */
    private fun Activity.dialogView(tag: String) = (this as RCOrderFinishedDetailNewActivity).supportFragmentManager.findFragmentByTag(tag)?.view

    @Test
    fun completedAndPaidInCash() {
        val act = finishPage(7, 1)
        // waitFor polls until the condition holds. The pay-type row turning visible is the sign
        // that the page's load has come back.
        waitFor { act.findViewById<View>(R.id.ll_pay_type).visibility == View.VISIBLE }
        // Opening the page at state 7 is expected to have moved the server's order to 8 by itself,
        // before any tap.
        assertEquals(8, order().get("state").asInt)
        act.findViewById<View>(R.id.tv_pay_down_line).performClick()
        waitFor { act.dialogView("down") != null }
        // tv_right is the confirm button of the "down" dialog. Tapping it sends the payment and
        // ends with the page finishing.
        act.dialogView("down")!!.findViewById<View>(R.id.tv_right).performClick()
        waitFor { act.isFinishing }
        // Cash payment leaves state 9 and payType 5, and the caller receives RESULT_OK.
        assertEquals(9, order().get("state").asInt)
        assertEquals(5, order().get("payType").asInt)
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
    }

    @Test
    fun cancelledWhileFinishingShowsCancelDetails() {
        // Uses RCOrderFinishedDetailActivity rather than the New one, so the extra is built here
        // instead of through finishPage.
        order().addProperty("state", 7)
        val data = Gson().fromJson(order(), Order::class.java)
        val act = Robolectric.buildActivity(RCOrderFinishedDetailActivity::class.java, Intent().putExtra("data", data)).setup().get()
        // The server's order moves to 21 only after the page was built from an extra still holding
        // 7. Only what the page learns from the server after continue can reveal the cancel.
        order().addProperty("state", 21)
        listOf(R.id.et_car_info to "大众", R.id.et_car_color to "白", R.id.et_vehicleNo to "京A12345").forEach { (id, text) ->
            act.findViewById<EditText>(id).setText(text)
        }
        act.findViewById<View>(R.id.tv_continue).performClick()
        // Once the cancel panel shows, the container must be visible and the car-info block gone.
        waitFor { act.findViewById<View>(R.id.rl_canceled).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.fl_container).visibility)
        assertEquals(View.GONE, act.findViewById<View>(R.id.rl_carInfo).visibility)
    }

    @Test
    fun couponCodeApplied() {
        // Set before finishPage so that qrPay is also in the serialized extra, not only on the
        // server.
        order().addProperty("qrPay", 1)
        val act = finishPage(8, 0)
        waitFor { act.findViewById<View>(R.id.tv_coupon_code).visibility == View.VISIBLE }
        act.findViewById<View>(R.id.tv_coupon_code).performClick()
        // The "coupon" tag first holds the picker, so the wait checks the fragment's type.
        waitFor { act.supportFragmentManager.findFragmentByTag("coupon") is CouponPickerDialog }
        act.dialogView("coupon")!!.findViewById<EditText>(R.id.et_code).setText("YQ2024")
        act.dialogView("coupon")!!.findViewById<View>(R.id.tv_right).performClick()
        // After the code is sent, the same "coupon" tag holds a CouponDetailDialog. Checking both
        // its type and its view makes sure the next tv_right belongs to the detail dialog, not the
        // picker.
        waitFor { act.supportFragmentManager.findFragmentByTag("coupon") is CouponDetailDialog && act.dialogView("coupon") != null }
        act.dialogView("coupon")!!.findViewById<View>(R.id.tv_right).performClick()
        waitFor { order().get("state").asInt == 9 }
        // The coupon money must be exactly 10.0 (delta 0.0), and the payment type is 3, not the
        // cash test's 5.
        assertEquals(10.0, order().get("couponMoney").asDouble, 0.0)
        assertEquals(3, order().get("payType").asInt)
    }

    @Test
    fun trackDrawnFromServerPoints() {
        // Each pair is read longitude first: the second pair [116.44, 39.905] must come back as
        // latitude 39.905 below.
        server.order("5001")!!.add("orderPaths", JsonParser.parseString("[[116.4271,39.9029],[116.44,39.905],[116.4605,39.9087]]"))
        // Serialized after the points were added, so both the extra and the server's order hold
        // orderPaths.
        val data = Gson().fromJson(server.order("5001"), Order::class.java)
        val act = Robolectric.buildActivity(TrackActivity::class.java, Intent().putExtra("data", data)).setup().get()
        val map = act.findViewById<MapView>(R.id.mapView).map
        waitFor { map.polylines.isNotEmpty() }
        // One polyline keeps all three points in their given order.
        assertEquals(3, map.polylines[0].points.size)
        assertEquals(39.905, map.polylines[0].points[1].latitude, 0.0)
        // Exactly two markers are expected besides the line.
        assertEquals(2, map.markers.size)
    }

    @Test
    fun orderListPages() {
        // Orders added to this array are the ones the list requests read.
        val orders = server.db.getAsJsonArray("orders")
        // Adds 25 deep copies of order 5003 with ids P801 to P8025 and orderIds 801 to 8025.
        // deepCopy keeps the id changes off 5003 itself.
        for (i in 1..25) orders.add(order().deepCopy().apply { addProperty("id", "P80$i"); addProperty("orderId", "80$i") })
        val act = Robolectric.setupActivity(RCOrderListNewActivity::class.java)
        // More than one OrderDetailListFragment may be present, so the wait looks for one whose
        // first page filled 20 entries.
        waitFor { act.supportFragmentManager.fragments.any { it is OrderDetailListFragment && it.mOrders.size == 20 } }
        val list = act.supportFragmentManager.fragments.filterIsInstance<OrderDetailListFragment>().first { it.mOrders.size == 20 }
        // a failed second page is asked for again by the next load
        server.overrides["od/driver/getOrderListByType"] = { throw Fail(1, "服务繁忙") }
        // With the override in place, this request throws Fail(1, "服务繁忙"). The wait below expects
        // that message as a toast and the list to stay at 20.
        list.loadMore()
        waitFor { ShadowToast.getTextOfLatestToast() == "服务繁忙" }
        // Clearing the overrides restores normal replies. The next loadMore must ask again for the
        // second page, since nothing was appended.
        server.overrides.clear()
        list.loadMore()
        // 4 seeded orders of driver 1001 and 25 more: the second page holds 9
        waitFor { list.mOrders.size == 29 }
        // back on the list, it is loaded anew from the first page
        list.onPause()
        // onPause and onResume are called directly on the fragment. S3Env.settle() then lets the
        // reload they start run before the wait.
        list.onResume()
        S3Env.settle()
        // Back to 20 from 29 shows that the list was replaced from the first page rather than
        // appended to.
        waitFor { list.mOrders.size == 20 }
        // a tap opens the order's page for the signed-in driver's service (userModule "4")
        list.loadMore()
        // The second page is loaded again so that position 28 exists.
        waitFor { list.mOrders.size == 29 }
        // Position 28 is the last of the 29 entries, the ninth of the second page.
        list.setAdapter().onItemClickListener!!.onItemClick(null, 28)
        // Peeking leaves the started intent in place, so the next line can still take it.
        waitFor { shadowOf(list.activity).peekNextStartedActivityForResult() != null }
        val page = shadowOf(list.activity).nextStartedActivityForResult.intent
        // The Order in the "data" extra must be the tapped entry, matched by id.
        assertEquals(list.mOrders[28].id, (page.getSerializableExtra("data") as Order).id)
    }
}
