/*
 * The order a driver creates for a passenger on the spot: the passenger's phone, the start and the
 * destination, the chosen car type's price and coupon, and the booking fields. The screens fill it
 * step by step and hand it on as a Serializable; toMap() is what od/driverOrder/comfirmCall gets.
 */
package com.privevex.driver.models

import java.io.Serializable

class CallOrderBody : Serializable {
    var name = ""
    var phone = ""
    var areaNo = ""
    var depAddress = ""
    var depLat = 0.0
    var depLon = 0.0
    var depCityId = ""
    var depAdCode = ""
    var destAddress = ""
    var destLat = 0.0
    var destLon = 0.0
    var destCityId: String? = null
    // seconds left to confirm the order
    var orderTime = 180
    var serviceTypeId = ""
    var money = 0.0
    var couponId = ""
    var couponMoney = 0.0
    var userId = ""
    var driverId: String? = null
    // 1 = a booking for ridingTime, 0 = now
    var isBooking = 0
    var ridingTime = ""
    var ridingNum = "1"
    // "1" when the start / destination is a recommended point
    var isDepPoint = "0"
    var isDestPoint = "0"

    fun toMap(): Map<String, String> = mapOf(
        "name" to name, "phone" to phone, "areaNo" to areaNo,
        "depAddress" to depAddress, "depLat" to depLat.toString(), "depLon" to depLon.toString(),
        "depCityId" to depCityId, "depAdCode" to depAdCode,
        "destAddress" to destAddress, "destLat" to destLat.toString(), "destLon" to destLon.toString(),
        "destCityId" to (destCityId ?: ""), "orderTime" to orderTime.toString(),
        "serviceTypeId" to serviceTypeId, "money" to money.toString(), "couponId" to couponId,
        "couponMoney" to couponMoney.toString(), "userId" to userId, "driverId" to (driverId ?: ""),
        "isBooking" to isBooking.toString(), "ridingTime" to ridingTime, "ridingNum" to ridingNum,
        "isDepPoint" to isDepPoint, "isDestPoint" to isDestPoint
    )
}
