/*
 * One row of the profile and registration forms: a title, the value (typed in place, or picked
 * through a dialog or screen when the row is not editable, shown by its arrow) and the arrow.
 * Layout attributes rowTitle and rowEditable set it up; the screen reads content.
 */
package com.privevex.driver.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.yqtravel.driver.R

class InfoItemView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val titleView = TextView(context)
    private val arrowView = TextView(context).apply { text = ">" }
    val view: TextView = EditText(context).apply { background = null; gravity = Gravity.END; textSize = 15f }

    var title: String
        get() = titleView.text.toString()
        set(value) {
            titleView.text = value
        }

    var arrowVisible: Boolean
        get() = arrowView.visibility == VISIBLE
        set(value) {
            arrowView.visibility = if (value) VISIBLE else GONE
        }

    val content: String get() = view.text.toString()

    init {
        gravity = Gravity.CENTER_VERTICAL
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, 0, pad, 0)
        addView(titleView)
        addView(view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(arrowView)
        val a = context.obtainStyledAttributes(attrs, R.styleable.InfoItemView)
        title = a.getString(R.styleable.InfoItemView_rowTitle) ?: ""
        val editable = a.getBoolean(R.styleable.InfoItemView_rowEditable, true)
        a.recycle()
        arrowVisible = !editable
        if (!editable) {
            // a picked value: taps go to the row
            view.isFocusable = false
            view.isClickable = false
            view.isLongClickable = false
        }
    }
}
