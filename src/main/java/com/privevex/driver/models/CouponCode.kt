/*
 * A coupon code looked up for an order's payment, with the money it covers.
 */
package com.privevex.driver.models

import java.io.Serializable

data class CouponCode(val code: String? = "") : Serializable {
    val money: Double? = 0.0
}
