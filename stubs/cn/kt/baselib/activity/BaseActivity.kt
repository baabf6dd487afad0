/*
 * Stand-in for the base library's BaseActivity (cn.kt.baselib): an AppCompatActivity without an
 * action bar that is a LifecycleHost. It keeps the screen's Rx disposables until onDestroy, shows
 * one loading dialog and toasts, and clears the stored login on logout. Screens with a title bar
 * extend TitleActivity.
 */
package cn.kt.baselib.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import cn.kt.baselib.view.LifecycleHost
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseActivity : AppCompatActivity(), LifecycleHost {
    private val disposables = CompositeDisposable()
    private var loading: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each screen draws its own title bar
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun addDisposable(d: Disposable) {
        disposables.add(d)
    }

    override fun showLoading(msg: String?, cancelable: Boolean) {
        if (isFinishing) return
        val dialog = loading ?: loadingDialog(this).also { loading = it }
        showLoadingDialog(dialog, msg, cancelable)
    }

    override fun hideLoading() {
        loading?.dismiss()
        onRequestFinish()
    }

    /** Called when a request of this screen has finished (success or error). */
    open fun onRequestFinish() {
    }

    override fun showMessage(msg: String?) {
        if (!msg.isNullOrEmpty()) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /** Forgets the signed-in driver and closes this screen and those below it. */
    fun clearLoginState() {
        val kv = MMKV.defaultMMKV()
        for (key in LOGIN_KEYS) kv.removeValueForKey(key)
        finishAffinity()
    }

    /** Status bar colour: `statusBar().setColorRes(color).init()`. */
    fun statusBar() = StatusBar(this)

    class StatusBar(private val activity: Activity) {
        private var color = 0

        fun setColorRes(res: Int): StatusBar {
            color = ContextCompat.getColor(activity, res)
            return this
        }

        fun init() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                activity.window.statusBarColor = color
            }
        }
    }

    override fun onDestroy() {
        loading?.dismiss()
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        /** What the app stores for a signed-in driver. */
        private val LOGIN_KEYS = arrayOf("userId", "random_key", "user_token", "userPhone", "userPhoneCode",
                "bankName", "bankCard", "bankCardUserName", "userFaceUrl", "userType")
    }
}

/** The loading dialog: a spinner and a message. */
internal fun loadingDialog(context: Context): Dialog = Dialog(context).apply {
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(R.layout.base_dialog_loading)
}

internal fun showLoadingDialog(dialog: Dialog, msg: String?, cancelable: Boolean) {
    dialog.findViewById<TextView>(R.id.base_loading_msg).text = msg ?: dialog.context.getString(R.string.base_loading)
    dialog.setCancelable(cancelable)
    if (!dialog.isShowing) dialog.show()
}
