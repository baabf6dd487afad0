/*
 * Receives AMap location fixes and either reports a failure to any open MainActivity or fills in
 * missing fields before broadcasting the fix. On a successful fix, each empty or zero field is
 * replaced with the value MApplication supplies, and each present one is saved through
 * MApplication. Registered listeners are then called on the UI thread with the same, possibly
 * patched, location object.
 */
package com.privevex.driver.application

import android.app.Activity
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.privevex.driver.ui.MainActivity
import org.jetbrains.anko.runOnUiThread

class LocationUpdateListener(private val application: MApplication) : AMapLocationListener {
    override fun onLocationChanged(location: AMapLocation) {
        // A non-zero errorCode means the fix failed, so no value is stored and no listener is
        // called.
        if (location.errorCode != 0) {
            if (!MApplication.activities.isEmpty()) {
                // Iterating over a copy means activities opening or closing while the message is
                // posted do not disturb the loop.
                for (item in ArrayList<Activity>(MApplication.activities)) {
                    if (item is MainActivity) {
                        //定位失败
                        application.runOnUiThread {
                            item.showMessage("errorCode = ${location.errorCode} errorInfo = ${location.errorInfo}")
                        }
                    }
                }
            }
            return
        }
        location.apply {
            if (cityCode.isNullOrEmpty()) {
                cityCode = MApplication.cityCode
            } else {
                MApplication.cityCode = cityCode
            }

            if (adCode.isNullOrEmpty()) {
                adCode = MApplication.adCode
            } else {
                MApplication.adCode = adCode
            }

            if (city.isNullOrEmpty()) {
                city = MApplication.city
            } else {
                MApplication.city = city
            }

            // A coordinate of exactly 0.0 counts as missing, so a fix on the equator or prime
            // meridian falls back to the stored value.
            if (latitude == 0.0) {
                latitude = MApplication.latitude
            } else {
                MApplication.latitude = location.latitude
            }
            if (longitude == 0.0) {
                longitude = MApplication.longitude
            } else {
                MApplication.longitude = longitude
            }
            MApplication.locationType = locationType
            MApplication.accuracy = accuracy.toDouble()
            MApplication.speed = speed
        }
        application.runOnUiThread {
            // The copy lets a listener register or unregister during its own callback without
            // breaking iteration.
            for (listener in ArrayList<AMapLocationListener?>(application.locationListeners)) {
                listener?.onLocationChanged(location)
            }
        }
    }
}
