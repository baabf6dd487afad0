/*
 * Draws a header line above each group of a list (e.g. the brands of one initial letter). The
 * subclass says which neighbouring rows share a group and the group's name; the look is set with
 * the chained setters.
 */
package com.privevex.driver.views

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

abstract class GroupHeaderDecoration : RecyclerView.ItemDecoration() {
    /**
     * All sizes are in pixels: a 60 px header, a 1 px gap between rows of one group, and text
     * inset 30 px.
     */
    private var groupHeight = 60
    private var dividerHeight = 1
    private var textPadding = 30
    private var background = 0xFFF5F5F5.toInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 36f; color = 0xFF999999.toInt() }

    /**
     * Both arguments are adapter positions, the row above and the row itself.
     */
    abstract fun isSameGroup(priorGroupId: Int, nowGroupId: Int): Boolean

    abstract fun getGroupName(position: Int): String

    /**
     * Each setter returns the decoration so calls chain. A change shows on the list's next layout
     * or draw.
     */
    fun setGroupHeight(h: Int) = apply { groupHeight = h }
    fun setTextSize(size: Int) = apply { paint.textSize = size.toFloat() }
    fun setDividerHeight(h: Int) = apply { dividerHeight = h }
    fun setGroupBackground(color: Int) = apply { background = color }
    fun setTextColor(color: Int) = apply { paint.color = color }
    fun setTextPadding(padding: Int) = apply { textPadding = padding }

    /**
     * Position 0 always starts a group. Any other row starts one when it is not in the same group
     * as the row above it.
     */
    private fun isGroupStart(position: Int) = position == 0 || !isSameGroup(position - 1, position)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // Reserves space above every row. For rows with initials A, A, B the tops are 60, 1 and
        // 60.
        outRect.top = if (isGroupStart(position)) groupHeight else dividerHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only header bands are filled. The divider gaps are left unpainted and show whatever lies
        // behind the list.
        val fill = Paint().apply { color = background }
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !isGroupStart(position)) continue
            val top = (child.top - groupHeight).toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), child.top.toFloat(), fill)
            // The baseline sits at top + (groupHeight + textSize) / 2 - 4. With 60 and 36 that is
            // top + 44, so the text is roughly centred in the band. The x position counts from the
            // canvas edge and ignores the list's padding.
            c.drawText(getGroupName(position), textPadding.toFloat(), top + (groupHeight + paint.textSize) / 2 - 4, paint)
        }
    }
}
