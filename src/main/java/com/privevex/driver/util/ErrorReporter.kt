/*
 * App-wide helpers the screens share: error and event reporting (to the log), the JSON request
 * body every call builds, the soft keyboard, the lock of a prefilled field and the folder for trip
 * recordings.
 */
package com.privevex.driver.util

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

object ErrorReporter {
    private const val TAG = "ErrorReporter"

    /** A request failed. */
    @JvmStatic
    fun handleError(context: Context, t: Throwable) {
        Log.e(TAG, "request failed in ${context.javaClass.simpleName}", t)
    }

    /** A pushed order for a designated driver arrived. */
    fun onNewOrder(context: Context) {
        Log.i(TAG, "new order pushed")
    }

    /** The driver was signed out. */
    fun onLogout(context: Context) {
        Log.i(TAG, "driver signed out")
    }

    /** The parameters as a JSON request body. */
    fun toJsonBody(params: Map<String, *>): RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))

    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Lets the user edit [view] or not (a locked field keeps its text). */
    fun setEditable(view: EditText, editable: Boolean) {
        view.isFocusable = editable
        view.isFocusableInTouchMode = editable
    }

    /** Where trip recordings are kept. */
    fun getRecordPath(context: Context): String = File(context.filesDir, "record").absolutePath
}
