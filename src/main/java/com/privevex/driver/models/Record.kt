/*
 * One wallet record (income, deduction, withdrawal...): its note, time, kind and amount.
 */
package com.privevex.driver.models

data class Record(val remark: String? = "", val createTime: String? = "", val type: Int = 0, val money: Double? = 0.0)
