/*
 * One withdrawal application: amount, time and audit state (0 waiting, 1 paid, 2 refused).
 */
package com.privevex.driver.models

data class SettlementRecord(val auditState: Int? = 0, val createTime: String? = "", val applyMoney: Double? = 0.0)
