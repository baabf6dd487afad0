/*
 * Stand-in for the base library's SpanBuilder (cn.kt.baselib): styles parts of a text (size, bold,
 * colour) and hands back the styled text.
 */
package cn.kt.baselib.utils

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

class SpanBuilder(text: CharSequence) {
    private val text = SpannableStringBuilder(text)

    private fun set(span: Any, start: Int, end: Int) = apply {
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Text size [sp] from [start] to [end]. */
    fun size(start: Int, end: Int, sp: Int) = set(AbsoluteSizeSpan(sp, true), start, end)

    /** Bold from [start] to [end]. */
    fun span(start: Int, end: Int) = set(StyleSpan(Typeface.BOLD), start, end)

    /** Colour resource [colorRes] from [start] to [end]. */
    fun foreground(ctx: Context, start: Int, end: Int, colorRes: Int) =
        set(ForegroundColorSpan(ContextCompat.getColor(ctx, colorRes)), start, end)

    fun build(): CharSequence = text
}
