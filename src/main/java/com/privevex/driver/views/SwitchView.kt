/*
 * The on/off switch of the home screen's take-order row: a plain checkable switch read through
 * isSwitchOpen and set with openSwitch / closeSwitch.
 */
package com.privevex.driver.views

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

class SwitchView(context: Context, attrs: AttributeSet? = null) : Switch(context, attrs) {
    val isSwitchOpen: Boolean
        get() = isChecked

    fun openSwitch() {
        isChecked = true
    }

    fun closeSwitch() {
        isChecked = false
    }
}
