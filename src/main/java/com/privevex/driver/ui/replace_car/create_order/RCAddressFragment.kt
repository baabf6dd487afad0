/*
 * Collects the departure and destination for a replacement-car order into the CallOrderBody passed
 * in the fragment arguments, and reports changes to the hosting CreateOrderActivity. The departure
 * comes either from the host's camera-change callback through onAddressChange or from
 * SelectAddressActivity with request code 0. The destination comes only from request code 1. The
 * fragment registers as the host's listener on first visibility and unregisters in onDestroy. A
 * destination can only be picked once a departure city is known.
 */
package com.privevex.driver.ui.replace_car.create_order

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewCompat
import android.widget.Toast
import cn.kt.baselib.fragment.BaseFragment
import com.amap.api.maps.model.LatLng
import com.privevex.driver.models.CallOrderBody
import com.yqtravel.driver.R
import kotlinx.android.synthetic.main.fragment_replace_car_address.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals

class RCAddressFragment : BaseFragment(), CreateOrderActivity.OnAddressChangeListener {

    // Lazy, so the arguments bundle is read on first use after attachment; this single instance is
    // mutated by every callback and handed back to the host each time.
    private val callOrderBody by lazy {
        arguments?.getSerializable("data") as CallOrderBody
    }
    private var startName: String? = null
    private var startLatLng: LatLng? = null
    // Starts empty, and the click handlers treat a null or empty startCityId as no departure known
    // yet.
    private var startCity: String? = ""
    private var startCityId: String? = ""

    override fun contentViewId(): Int {
        return R.layout.fragment_replace_car_address
    }

    override fun onFirstVisibleToUser() {
        ViewCompat.setElevation(
            rl_content,
            requireActivity().dip(4).toFloat()
        )
        // From here on, camera moves in the host overwrite the departure through onAddressChange.
        if (activity is CreateOrderActivity) {
            (activity as CreateOrderActivity).addOnAddressChangeListener(this)
        }
        // request code 0 picks the start address, 1 picks the destination
        tv_start_address.setOnClickListener {
            // Without a start city id the picker is not opened and a toast is shown instead;
            // otherwise the current start city and its id go along as extras.
            if (startCityId.isNullOrEmpty()) {
                Toast.makeText(requireActivity(), "定位城市失败", Toast.LENGTH_SHORT).show()
            } else startActivityForResult(
                AnkoInternals.createIntent(
                    requireActivity(), SelectAddressActivity::class.java,
                    arrayOf("endCityId" to startCityId, "endCity" to startCity)
                ), 0
            )
        }

        tv_end_address.setOnClickListener {
            // Also blocks when startName equals either of two fixed strings, so a city id alone is
            // not enough to open the destination picker.
            if (startCityId.isNullOrEmpty() || startName == "请设置出发地点" || startName == "...")
                Toast.makeText(requireActivity(), "请先选择出发地址", Toast.LENGTH_SHORT).show()
            else
                startActivityForResult(
                    AnkoInternals.createIntent(
                        requireActivity(), SelectAddressActivity::class.java,
                        arrayOf("type" to 1, "endCityId" to startCityId, "endCity" to startCity)
                    ), 1
                )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves both the fields and the body unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 && data != null) {

                val name = data.getStringExtra("name")
                val cityId = data.getStringExtra("cityId")
                val latLng = data.getParcelableExtra<LatLng>("latLng")
                // The destination lives only in the order body; the fragment keeps no destination
                // fields of its own.
                callOrderBody.destAddress = name
                callOrderBody.destLat = latLng.latitude
                callOrderBody.destLon = latLng.longitude
                callOrderBody.destCityId = cityId

                if (activity is CreateOrderActivity) {
                    (activity as CreateOrderActivity).onEndAddressSelected(callOrderBody)
                }
            } else if (requestCode == 0 && data != null) {
                val latLng = data.getParcelableExtra<LatLng>("latLng")
                startName = data.getStringExtra("name")
                startCity = data.getStringExtra("city")
                startCityId = data.getStringExtra("cityId")
                callOrderBody.depLat = latLng.latitude
                callOrderBody.depLon = latLng.longitude
                // Null extras become empty strings in the body, while startName and startCityId
                // themselves may stay null.
                callOrderBody.depAddress = startName ?: ""
                callOrderBody.depCityId = startCityId ?: ""
                callOrderBody.depAdCode = data.getStringExtra("adCode") ?: ""

                tv_start_address.text = startName

                // The host gets the city, its id and the shared body, the same object it already
                // holds.
                if (activity is CreateOrderActivity) {
                    (activity as CreateOrderActivity).onStartAddressChange(
                        startCity ?: "",
                        startCityId ?: "",
                        callOrderBody
                    )
                }
            }
        }
    }

    // Called by the host on each camera change; unlike the picker path, it also sets startLatLng,
    // and it does not notify the host back.
    override fun onAddressChange(
        address: String,
        latLng: LatLng,
        cityName: String,
        cityId: String,
        adCode: String
    ) {
        startName = address
        tv_start_address.text = address
        startLatLng = latLng
        startCity = cityName
        startCityId = cityId
        callOrderBody.depAddress = address
        callOrderBody.depLat = latLng.latitude
        callOrderBody.depLon = latLng.longitude
        callOrderBody.depCityId = cityId
        callOrderBody.depAdCode = adCode
    }

    override fun onDestroy() {
        // Unregistering before super keeps the host from calling into a fragment whose views are
        // being torn down.
        if (activity is CreateOrderActivity) {
            (activity as CreateOrderActivity).removeOnAddressChangeListener(this)
        }
        super.onDestroy()
    }
}
