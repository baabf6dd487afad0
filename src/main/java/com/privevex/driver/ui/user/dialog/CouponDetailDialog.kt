/*
 * Shows what a coupon code covers against the order (args data_order_money, data_coupon_money)
 * and asks to pay with it: confirm gives the listener 1, cancel 0.
 */
package com.privevex.driver.ui.user.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.kt.baselib.utils.formatMoney
import com.yqtravel.driver.R

/**
 * Reuses the confirm dialog's layout but sets only the message and the two click handlers, so both
 * buttons keep the texts the layout gives them.
 */
class CouponDetailDialog : DialogFragment() {
    private var listener: ((Int, String?) -> Unit)? = null

    fun setResultListener(l: (Int, String?) -> Unit) {
        listener = l
    }

    fun showDialog(fm: FragmentManager, tag: String) = show(fm, tag)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments ?: Bundle()
        // Both amounts are cast with "as Double?": a missing key gives null, while a value stored
        // as another type, such as an Int, throws ClassCastException.
        val orderMoney = args.get("data_order_money") as Double?
        val couponMoney = args.get("data_coupon_money") as Double?
        val view = inflater.inflate(R.layout.dialog_auth_success, container, false)
        view.findViewById<TextView>(R.id.tv_msg).text =
            "订单金额：${orderMoney.formatMoney()}元\n优惠码抵扣：${couponMoney.formatMoney()}元\n是否使用优惠码支付"
        view.findViewById<View>(R.id.tv_left).setOnClickListener { onButton(0) }
        view.findViewById<View>(R.id.tv_right).setOnClickListener { onButton(1) }
        return view
    }

    /**
     * The dialog is dismissed before the listener runs, so the listener sees it already closing.
     * The second argument is always null, and the result is 1 for confirm, 0 for cancel.
     */
    private fun onButton(index: Int) {
        dismiss()
        listener?.invoke(index, null)
    }
}
