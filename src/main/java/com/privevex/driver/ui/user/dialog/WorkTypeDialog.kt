/*
 * A list to pick one entry from (argument "data": the entries, e.g. 兼职 / 全职). The pick goes to
 * the callback as its position and text.
 */
package com.privevex.driver.ui.user.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment

class WorkTypeDialog : DialogFragment() {
    private var callback: ((Int, String?) -> Unit)? = null

    fun setCallback(callback: (Int, String?) -> Unit) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = arguments?.getStringArrayList("data") ?: arrayListOf()
        return AlertDialog.Builder(requireContext())
            .setItems(items.toTypedArray()) { _, which -> callback?.invoke(which, items[which]) }
            .create()
    }
}
