/*
 * Stand-in for the base library's BaseFragment (cn.kt.baselib): a support Fragment that inflates
 * contentViewId() and calls onFirstVisibleToUser() once, the first time it is both created and
 * visible (in a pager, when its page is shown; added directly, at once). It is a LifecycleHost like
 * BaseActivity: its disposables end in onDestroy, and it has its own loading dialog.
 */
package cn.kt.baselib.fragment

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import cn.kt.baselib.activity.loadingDialog
import cn.kt.baselib.activity.showLoadingDialog
import cn.kt.baselib.view.LifecycleHost
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseFragment : Fragment(), LifecycleHost {
    private val disposables = CompositeDisposable()
    private var loading: Dialog? = null
    private var created = false
    private var shown = false

    abstract fun contentViewId(): Int

    /** The first time the fragment is visible to the user, with its views in place. */
    abstract fun onFirstVisibleToUser()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(contentViewId(), container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        created = true
        checkFirstVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        checkFirstVisible()
    }

    private fun checkFirstVisible() {
        if (created && !shown && userVisibleHint) {
            shown = true
            onFirstVisibleToUser()
        }
    }

    override fun addDisposable(d: Disposable) {
        disposables.add(d)
    }

    override fun showLoading(msg: String?, cancelable: Boolean) {
        val context = context ?: return
        val dialog = loading ?: loadingDialog(context).also { loading = it }
        showLoadingDialog(dialog, msg, cancelable)
    }

    override fun hideLoading() {
        loading?.dismiss()
        onRequestFinish()
    }

    /** Called when a request of this fragment has finished (success or error). */
    open fun onRequestFinish() {
    }

    override fun showMessage(msg: String?) {
        if (!msg.isNullOrEmpty() && context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        loading?.dismiss()
        loading = null
        created = false
        shown = false
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
