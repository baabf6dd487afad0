/*
 * The trip page's swipe-to-confirm button: a label the driver drags across. A drag from the left
 * part to past half of its width confirms and calls the swipe listener once; a tap or a short drag
 * does nothing, so a step of the trip is never sent by accident.
 */
package com.privevex.driver.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView

class SlidingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {
    private var onSwipe: (() -> Unit)? = null
    private var downX = -1f

    fun setOnSwipeListener(listener: () -> Unit) {
        onSwipe = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Only a drag that starts on the left third counts
            MotionEvent.ACTION_DOWN -> downX = if (event.x < width / 3f) event.x else -1f
            MotionEvent.ACTION_UP -> {
                if (downX >= 0 && event.x - downX > width / 2f) onSwipe?.invoke()
                downX = -1f
            }
            MotionEvent.ACTION_CANCEL -> downX = -1f
        }
        return true
    }
}
