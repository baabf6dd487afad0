/*
 * Checks a mainland ID card number: 15 digits, or 17 digits and a check character (0-9 or X) that
 * matches the weighted sum of the others, with a real birth date inside. validate() returns the
 * error text to show, or "" when the number is valid.
 */
package com.privevex.driver.util

import java.text.SimpleDateFormat
import java.util.Locale

object IdCardChecker {
    private val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val checkChars = "10X98765432"

    fun validate(idCard: String): String {
        val id = idCard.toUpperCase(Locale.ROOT)
        if (!Regex("\\d{15}|\\d{17}[\\dX]").matches(id)) return "身份证号格式不正确"
        // birth date: yyMMdd in the old 15-digit form, yyyyMMdd in the 18-digit one
        val birth = if (id.length == 15) "19" + id.substring(6, 12) else id.substring(6, 14)
        val format = SimpleDateFormat("yyyyMMdd", Locale.ROOT).apply { isLenient = false }
        val date = runCatching { format.parse(birth) }.getOrNull()
        if (date == null || date.time > System.currentTimeMillis()) return "身份证号出生日期不正确"
        if (id.length == 18) {
            val sum = (0 until 17).sumBy { (id[it] - '0') * weights[it] }
            if (checkChars[sum % 11] != id[17]) return "身份证号校验码不正确"
        }
        return ""
    }
}
