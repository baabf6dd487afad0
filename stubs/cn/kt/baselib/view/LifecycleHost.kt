/*
 * Stand-in for the base library's LifecycleHost (cn.kt.baselib): the screen a request belongs to.
 * Subscribers register with it so they end with the screen, and report back through it
 * (loading indicator, messages). BaseActivity (so TitleActivity) and BaseFragment implement it.
 */
package cn.kt.baselib.view

import io.reactivex.disposables.Disposable

interface LifecycleHost {
    /** Keeps [d] until the host is destroyed, then disposes it. */
    fun addDisposable(d: Disposable)

    /** Shows the loading dialog with [msg] (a default text when null). */
    fun showLoading(msg: String? = null, cancelable: Boolean = true)

    /** Hides the loading dialog; the host's request has finished. */
    fun hideLoading()

    /** Shows [msg] to the user (a toast); null or empty shows nothing. */
    fun showMessage(msg: String?)
}
