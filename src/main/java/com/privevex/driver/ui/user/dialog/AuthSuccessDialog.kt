/*
 * The app's confirm dialog: a message over a left (cancel) and a right (confirm) button. Its
 * arguments: msg, left and right (button texts), showLeft (false hides the left button) and
 * cancelable. A button closes the dialog and hands its index to the callback: 0 left, 1 right.
 * The message centre's ConfirmDialog and the trip's TipDialog are this dialog.
 */
package com.privevex.driver.ui.user.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yqtravel.driver.R

class AuthSuccessDialog : DialogFragment() {
    private var callback: ((Int, String?) -> Unit)? = null

    fun setCallback(callback: (Int, String?) -> Unit) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments ?: Bundle()
        isCancelable = args.getBoolean("cancelable", true)
        val view = inflater.inflate(R.layout.dialog_auth_success, container, false)
        view.findViewById<TextView>(R.id.tv_msg).text = args.getString("msg")
        val left = view.findViewById<TextView>(R.id.tv_left)
        val right = view.findViewById<TextView>(R.id.tv_right)
        args.getString("left")?.let { left.text = it }
        args.getString("right")?.let { right.text = it }
        if (!args.getBoolean("showLeft", true)) left.visibility = View.GONE
        left.setOnClickListener { onButton(0) }
        right.setOnClickListener { onButton(1) }
        return view
    }

    private fun onButton(index: Int) {
        dismiss()
        callback?.invoke(index, null)
    }
}
