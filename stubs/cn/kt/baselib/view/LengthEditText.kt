/*
 * Stand-in for the base library's LengthEditText (cn.kt.baselib): the text field of the feedback
 * screen. The app uses it as a plain EditText (its text and text changes); a length limit comes
 * from the layout's maxLength.
 */
package cn.kt.baselib.view

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

class LengthEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatEditText(context, attrs)
