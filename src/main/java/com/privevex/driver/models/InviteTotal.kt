/*
 * The driver's invitation totals from more/driver/shareZone: how many were invited, what they earned.
 */
package com.privevex.driver.models

data class InviteTotal(val totalCount: Int? = 0, val money: Double? = 0.0)
