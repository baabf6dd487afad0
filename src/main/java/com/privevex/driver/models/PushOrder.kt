/*
 * An order pushed over the socket (codes 122, 422, 424, 21): what the new-order dialog shows and the
 * id the order screen loads. Travels as the intent extra "data".
 */
package com.privevex.driver.models

import java.io.Serializable

data class PushOrder(val orderId: String? = "") : Serializable {
    val depAddress: String? = ""
    val destAddress: String? = ""
    val ridingTime: String? = ""
    val ridingNum: String? = ""
    val money: Double? = 0.0
    val serviceName: String? = ""
    val mark: String? = ""
}
