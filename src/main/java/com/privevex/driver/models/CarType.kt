/*
 * One car type's quote from od/driverOrder/callCostList: its price (plain and on recommended
 * points), the coupon that applies, the trip's length and time, and the fee parts the price detail
 * page lists.
 */
package com.privevex.driver.models

import java.io.Serializable

data class CarType(val id: String? = "") : Serializable {
    var cost: Double? = 0.0
    var linePointCost: Double? = 0.0
    var couponId: String? = ""
    var couponMoney: Double? = 0.0
    var userId: String? = ""
    // km and minutes of the trip
    var orderKm: Double? = 0.0
    var destination: Double? = 0.0
    var startFee: Double? = 0.0
    var orderFee: Double? = 0.0
    var orderTimeMin: Int? = 0
    var orderTimeFee: Double? = 0.0
    var longFee: Double? = 0.0
    var nightKmFee: Double? = 0.0
    var nightTimeFee: Double? = 0.0
    var rainFee: Double? = 0.0
    var isSelected = false
}
