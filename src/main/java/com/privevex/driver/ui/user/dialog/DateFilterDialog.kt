/*
 * Filters a list by date: a start and an end date (yyyy-MM-dd), either left empty for 不限. OK hands
 * the callback "start,end"; cancel hands it null.
 */
package com.privevex.driver.ui.user.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.widget.EditText
import android.widget.LinearLayout

class DateFilterDialog : DialogFragment() {
    private var callback: ((Int, String?) -> Unit)? = null

    fun setCallback(callback: (Int, String?) -> Unit) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val begin = EditText(context).apply { hint = "开始日期 yyyy-MM-dd（不限）" }
        val end = EditText(context).apply { hint = "结束日期 yyyy-MM-dd（不限）" }
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(begin)
            addView(end)
        }
        fun text(e: EditText) = e.text.toString().trim().ifEmpty { "不限" }
        return AlertDialog.Builder(context).setTitle("按日期筛选").setView(box)
            .setPositiveButton("确定") { _, _ -> callback?.invoke(1, text(begin) + "," + text(end)) }
            .setNegativeButton("取消") { _, _ -> callback?.invoke(0, null) }
            .create()
    }
}
