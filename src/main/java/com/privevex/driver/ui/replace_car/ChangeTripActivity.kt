/*
 * Lets the driver change an order's destination. The departure address comes in through the intent
 * and is only displayed, while tapping the end address opens an address picker with request code
 * 1. onActivityResult copies the picked name, coordinates and city id into the dest fields. The
 * confirm button in the title bar calls next, which refuses to send until those fields are filled,
 * then posts the change as a form to the changeOrder endpoint. ChangeTripSubscriber finishes the
 * screen with RESULT_OK on success.
 */
package com.privevex.driver.ui.replace_car

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.Toast
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.RxUtils
import com.amap.api.maps.model.LatLng
import com.privevex.driver.application.MApplication
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.ui.replace_car.create_order.SelectAddressActivity
import com.yqtravel.driver.R
import kotlinx.android.synthetic.main.activity_change_trip.*
import org.jetbrains.anko.startActivityForResult

class ChangeTripActivity : TitleActivity() {
    /**
     * Destination state stays empty or 0.0 until onActivityResult fills it, and next treats those
     * values as not yet chosen.
     */
    private var destAddress = ""
    private var destLat = 0.0
    private var destLon = 0.0
    private var destCityId = ""
    /**
     * Read from the launching intent on first use, so the activity must be started with depAddress
     * and orderId extras.
     */
    private val depAddress by lazy { intent.getStringExtra("depAddress") }
    private val orderId by lazy { intent.getStringExtra("orderId") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_trip)
        title = "修改行程"
        rightTextView().apply {
            text = "确定"
            setTextColor(ContextCompat.getColorStateList(this@ChangeTripActivity, R.color.setting_radio_text_color_day_selector))
        }
        tv_start_address.text = depAddress
        tv_end_address.setOnClickListener {
            // Request code 1 delivers the picked destination to onActivityResult
            startActivityForResult<SelectAddressActivity>(
                1,
                "type" to 1,
                "endCityId" to MApplication.cityCode,
                "endCity" to MApplication.city
            )
        }
        rightTextView().setOnClickListener { next() }
    }

    private fun next() {
        // A destination whose latitude or longitude is exactly 0.0 is rejected as if none had been
        // picked.
        if (destAddress.isEmpty() || destLat == 0.0 || destLon == 0.0) {
            Toast.makeText(this, "请选择目的地", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        // Coordinates are sent as the text of their Double, so 31.2 becomes "31.2". The activity
        // serves as the subscriber's host, lifecycle and result target at once.
        RxUtils.applySchedulers(
            ApiEndpoints.getApiService().post(
                "od/driverOrder/changeOrder", mapOf(
                        "orderId" to orderId,
                        "destLat" to "$destLat",
                        "destLon" to "$destLon",
                        "cityId" to destCityId,
                        "destAddress" to destAddress
                    )
            )
        ).subscribe(ChangeTripSubscriber<ArrayList<Any>>(true, this, this, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with another request code, a cancel or no data leaves the previous destination
        // untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            val name = data.getStringExtra("name")
            val cityId = data.getStringExtra("cityId")
            val loc = data.getParcelableExtra<LatLng>("latLng")
            destAddress = name
            destLat = loc.latitude
            destLon = loc.longitude
            destCityId = cityId
            tv_end_address.text = destAddress
        }
    }
}
