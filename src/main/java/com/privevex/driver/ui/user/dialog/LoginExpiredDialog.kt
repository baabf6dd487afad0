/*
 * The dialog a reply with code 700, 3 or 701 opens (JsonResponseSubscriber): the sign-in is no
 * longer valid. It shows the reply's "msg" (701) or a default text; its one button signs the
 * driver out and opens sign-in. Closing it lets the next such reply open one again.
 */
package com.privevex.driver.ui.user.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.kt.baselib.activity.BaseActivity
import cn.zmyf.netty.NettyClient
import com.privevex.driver.application.MApplication
import com.privevex.driver.ui.user.LoginActivity
import com.yqtravel.driver.R
import org.jetbrains.anko.startActivity

class LoginExpiredDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = false
        val view = inflater.inflate(R.layout.dialog_auth_success, container, false)
        view.findViewById<TextView>(R.id.tv_msg).text = arguments?.getString("msg") ?: "登录已失效，请重新登录"
        view.findViewById<View>(R.id.tv_left).visibility = View.GONE
        view.findViewById<View>(R.id.tv_right).setOnClickListener {
            dismiss()
            NettyClient.getInstance().disconnect()
            val activity = activity
            (activity as? BaseActivity)?.clearLoginState()
            activity?.startActivity<LoginActivity>()
        }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        MApplication.appState.isDialogShowing = false
    }
}
