/*
 * The driver's order statistics for one period: service score, orders taken and completed, the
 * acceptance rate (percent) and the time online in milliseconds.
 */
package com.privevex.driver.models

data class Statistical(val avgServiceScore: Double? = 0.0) {
    val orderCount: String? = ""
    val overCount: String? = ""
    val orderRate: Int = 0
    val onlineTime: Long = 0
}
