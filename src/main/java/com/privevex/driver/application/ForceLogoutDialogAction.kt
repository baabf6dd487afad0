/*
 * Called with a logout code, it shows a modal dialog on the most recently added activity, then
 * logs out and opens LoginActivity once the user confirms. Code -2 selects the message about a
 * login on another device, and any other code selects the message about being forced offline.
 * Nothing is shown when no activities are tracked.
 */
package com.privevex.driver.application

import android.content.Context
import android.support.v4.app.FragmentActivity
import cn.kt.baselib.activity.BaseActivity
import com.privevex.driver.ui.user.LoginActivity
import com.privevex.driver.ui.user.dialog.AuthSuccessDialog
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.withArguments

class ForceLogoutDialogAction(private val code: Int) : (Context) -> Unit {
    override fun invoke(context: Context) {
        showForceLogoutDialog(context)
    }

    private fun showForceLogoutDialog(context: Context) {
        if (!MApplication.activities.isEmpty()) {
            // The last entry of MApplication.activities is taken as the activity in front.
            val activity = MApplication.activities[MApplication.activities.size - 1]
            val dialog = AuthSuccessDialog()
            dialog.withArguments(
                    "cancelable" to false,
                    "msg" to if (code == -2) "您的账号在其他设备登录，如不是本人操作，请尽快修改密码！已自动退出登录" else "您的账号存在问题，已被管理员强制下线，请联系管理员",
                    "showLeft" to false
            )
            // Only which == 1 triggers logout, and the dialog is built non-cancelable with no left
            // button.
            dialog.setCallback { which, _ ->
                if (which == 1) {
                    if (activity is BaseActivity) {
                        activity.clearLoginState()
                    }
                    activity?.startActivity<LoginActivity>()
                }
            }
            // An activity that is not a FragmentActivity has no fragment manager, so the dialog is
            // silently skipped.
            if (activity is FragmentActivity) {
                dialog.show(activity.supportFragmentManager, "cd")
            }
        }
    }
}
