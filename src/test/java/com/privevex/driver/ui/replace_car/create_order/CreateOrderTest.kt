/*
 * Creating an order for a passenger on the spot (its SMS code holding for its own number only, the
 * fare less a coupon, an order page under it coming back), and the nearby drivers on the map (their
 * polling ending with the screen), against the stand-in server.
 */
package com.privevex.driver.ui.replace_car.create_order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.amap.api.maps.MapView
import com.privevex.driver.S3Env
import com.privevex.driver.S3Env.click
import com.privevex.driver.S3Env.type
import com.privevex.driver.S3Env.waitFor
import com.privevex.driver.application.MApplication
import com.privevex.driver.models.NearbyDriver
import com.privevex.driver.ui.replace_car.RCOrderDetailActivity
import com.yqtravel.driver.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CreateOrderTest {
    private val controllers = ArrayList<ActivityController<CreateOrderActivity>>()

    @Before
    fun setUp() {
        S3Env.start()
        MApplication.latitude = 39.905
        MApplication.longitude = 116.405
        MApplication.city = "北京市"
        MApplication.cityCode = "010"
        MApplication.adCode = "110105"
    }

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        S3Env.server.stop()
    }

    private fun open(type: Int): CreateOrderActivity {
        controllers.add(Robolectric.buildActivity(CreateOrderActivity::class.java, Intent().putExtra("type", type)).setup())
        return controllers.last().get()
    }

    private fun AddPassengerInfoFragment.view(id: Int) = view!!.findViewById<TextView>(id)

    /** The passenger step, its start found on the map, with [phone] and a code sent to it. */
    private fun passengerStep(act: CreateOrderActivity, phone: String = "13900001111"): AddPassengerInfoFragment {
        val frag = act.supportFragmentManager.findFragmentByTag("bottom") as AddPassengerInfoFragment
        waitFor { frag.view(R.id.tv_start_address).text.isNotEmpty() }
        frag.view(R.id.et_phone).text = phone
        frag.view(R.id.tv_get_code).performClick()
        // the reply handled (its "发送成功" comes before the test's next message)
        waitFor { !frag.view(R.id.tv_get_code).isEnabled }
        return frag
    }

    /** The passenger step to [destination] (through the place picker), its code taken: the fare shows. */
    private fun confirmStep(act: CreateOrderActivity, phone: String, destination: String) {
        val frag = passengerStep(act, phone)
        frag.view(R.id.tv_end_address).performClick()
        val pick = shadowOf(act).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectAddressActivity::class.java, pick.intent).setup().get()
        picker.type(R.id.et_search, destination)
        picker.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = picker.findViewById<ListView>(R.id.lv_poi)
        waitFor { list.adapter.count > 0 }
        list.performItemClick(null, 0, 0)
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)

        frag.view(R.id.et_code).text = S3Env.server.smsCode(phone)
        frag.view(R.id.tv_next).performClick()
        waitFor { act.findViewById<View?>(R.id.tv_confirm)?.visibility == View.VISIBLE }
    }

    @Test
    fun ordersForPassengersEndOnOrderPage() {
        // two passengers, each to their own destination
        val kept = listOf("13900001111" to "国贸", "13900002222" to "望京").map { (phone, destination) ->
            val act = open(0)
            confirmStep(act, phone, destination)
            act.click(R.id.tv_confirm)
            waitFor { act.isFinishing }
            val order = shadowOf(act).nextStartedActivityForResult.intent
            assertEquals(RCOrderDetailActivity::class.java.name, order.component!!.className)
            S3Env.server.db.getAsJsonArray("orders").last().asJsonObject
        }
        assertEquals(listOf("13900001111", "13900002222"), kept.map { it.get("linkphone").asString })
        assertEquals(listOf("国贸", "望京"), kept.map { it.get("destAddress").asString })
        // the start is the place nearest the driver (39.905, 116.405)
        assertEquals(listOf("天安门东", "天安门东"), kept.map { it.get("depAddress").asString })
        // straight lines from there: 4.75 km to 国贸 (39.9087, 116.4605), 11.59 km to 望京 (39.9965, 116.47);
        // fares: 30 + 4 a km past 3 km + 0.4 a minute at 30 km/h (10 and 23 min)
        assertEquals(listOf(4.75, 11.59), kept.map { it.get("orderKm").asDouble })
        assertEquals(listOf(41.01, 73.54), kept.map { it.get("money").asDouble })
    }

    @Test
    fun wrongCodeStopsAtItsMessage() {
        val act = open(0)
        val frag = passengerStep(act)
        frag.view(R.id.et_code).text = "0000"
        frag.view(R.id.tv_next).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertTrue(act.supportFragmentManager.findFragmentByTag("bottom") is AddPassengerInfoFragment)
        // the code holds for the number it was sent to, not for one typed in after it
        frag.view(R.id.et_phone).text = "13900002222"
        frag.view(R.id.et_code).text = S3Env.server.smsCode("13900001111")
        frag.view(R.id.tv_next).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "请先获取验证码" }
        assertTrue(act.supportFragmentManager.findFragmentByTag("bottom") is AddPassengerInfoFragment)
    }

    @Test
    fun orderMadeOverAnOrderPageGoesBackToIt() {
        S3Env.server.order("5003")!!.addProperty("state", 3)
        val page = Robolectric.buildActivity(RCOrderDetailActivity::class.java, Intent().putExtra("orderId", "5003")).setup()
        S3Env.server.db.getAsJsonArray("carTypes")[0].asJsonObject.addProperty("couponMoney", 10.1)
        val act = open(0)
        confirmStep(act, "13900001111", "国贸")
        // 41.01 less the coupon, with no binary rounding tail
        assertEquals("30.91元", act.findViewById<TextView>(R.id.tvPrice).text.toString())
        act.click(R.id.tv_confirm)
        waitFor { act.isFinishing }
        assertFalse(page.get().isFinishing)
        page.pause().stop().destroy()
    }

    private fun timers() = Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }.toSet()

    @Test
    fun nearbyDriversAppearAsMarkers() {
        val before = timers()
        val map = open(1).findViewById<MapView>(R.id.mMapView).map
        waitFor { map.markers.any { it.`object` is NearbyDriver } }
        val names = map.markers.mapNotNull { (it.`object` as? NearbyDriver)?.driverName }.toSet()
        assertEquals(setOf("刘师傅", "陈师傅"), names)
        // the screen gone, no polling stays behind
        controllers.removeAt(0).pause().stop().destroy()
        waitFor { (timers() - before).isEmpty() }
    }
}
