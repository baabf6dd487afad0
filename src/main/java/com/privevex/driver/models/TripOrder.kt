/*
 * One trip the driver runs: the parent order id and its passengers' orders. RCTripFragment takes
 * it as its "data" argument and works on the first sub-order not yet finished (state below 8).
 */
package com.privevex.driver.models

import java.io.Serializable

data class TripOrder(val id: String? = "") : Serializable {
    var orderList: MutableList<Order>? = null
}
