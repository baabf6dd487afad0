/*
 * Stand-in for the base library's DateUtils (cn.kt.baselib): formats and parses times in the
 * device's time zone.
 */
package cn.kt.baselib.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    fun format(time: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))

    /** Milliseconds of [text] read with [pattern]; 0 when it can't be read. */
    fun toMillis(text: String?, pattern: String = "yyyy-MM-dd HH:mm:ss"): Long =
        runCatching { SimpleDateFormat(pattern, Locale.getDefault()).parse(text!!)!!.time }.getOrDefault(0L)

    /** A server time ("yyyy-MM-dd HH:mm:ss") shown with [pattern]; other text is shown as it is. */
    fun formatDate(text: String?, pattern: String = "yyyy-MM-dd HH:mm"): String {
        val time = toMillis(text)
        return if (time == 0L) text ?: "" else format(time, pattern)
    }
}
