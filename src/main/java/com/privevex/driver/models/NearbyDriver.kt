/*
 * A driver near the map's centre, from od/driverOrder/nearDrivers: name, phone, position and
 * whether the driver is serving an order (serviceState 1) or free (0).
 */
package com.privevex.driver.models

data class NearbyDriver(val driverName: String? = "", val phone: String? = "") {
    var serviceState = 0
    var lat: Double? = 0.0
    var lon: Double? = 0.0
}
