/*
 * Asks for a coupon code and looks it up (common/coupon/code/{code}). A valid code closes the
 * dialog and goes to the listener with result 1 and its CouponCode (code, money); cancel gives 0.
 */
package com.privevex.driver.ui.user.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.view.LifecycleHost
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.models.CouponCode
import com.privevex.driver.net.RespSubscriber
import com.yqtravel.driver.R

/**
 * Unlike the confirm dialog, only cancel and a successful lookup close it. An empty code or a
 * failed lookup leaves the dialog open with its text in place for another try.
 */
class CouponPickerDialog : DialogFragment() {
    private var listener: ((Int, CouponCode?) -> Unit)? = null

    fun setResultListener(l: (Int, CouponCode?) -> Unit) {
        listener = l
    }

    fun showDialog(fm: FragmentManager, tag: String) = show(fm, tag)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_coupon_picker, container, false)
        view.findViewById<View>(R.id.tv_left).setOnClickListener {
            dismiss()
            listener?.invoke(0, null)
        }
        view.findViewById<View>(R.id.tv_right).setOnClickListener {
            // The code is trimmed first, so input of only spaces counts as empty and just shows
            // the toast.
            val code = view.findViewById<EditText>(R.id.et_code).text.toString().trim()
            if (code.isEmpty()) {
                Toast.makeText(context, "请输入优惠码", Toast.LENGTH_SHORT).show()
            } else {
                checkCode(code)
            }
        }
        return view
    }

    private fun checkCode(code: String) {
        // The hosting activity must implement LifecycleHost, because the plain cast throws
        // otherwise. The host shows the loading state and is the subscriber's owner.
        val host = activity as LifecycleHost
        host.showLoading()
        // The trimmed code becomes the last path segment, e.g. "A12" requests
        // common/coupon/code/A12.
        ApiEndpoints.getApiService().get("common/coupon/code/$code").applySchedulers()
            .subscribe(object : RespSubscriber<CouponCode>(host) {
                override fun onSuccess(resp: CouponCode?, msg: String?) {
                    // The reply can arrive after the activity has saved its state, where dismiss()
                    // would throw, so the state-loss variant is used. Only success is overridden:
                    // failures go to RespSubscriber's own handling and the dialog stays up. resp
                    // is passed on as is, even when null.
                    dismissAllowingStateLoss()
                    listener?.invoke(1, resp)
                }
            })
    }
}
