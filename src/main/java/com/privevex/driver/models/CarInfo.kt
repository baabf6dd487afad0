/*
 * The passenger's car as an order carries it in userInfo: shown on the trip page and prefilled on
 * the finish screen.
 */
package com.privevex.driver.models

import java.io.Serializable

data class CarInfo(val orderCount: String? = "") : Serializable {
    val vehicleModel: String? = ""
    val vehicleColor: String? = ""
    val vehicleNo: String? = ""
}
