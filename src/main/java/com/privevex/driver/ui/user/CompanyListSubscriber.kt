/*
 * Replaces RegisterInfoActivity's companyList with the entries of a list response, then asks it to
 * redraw; showErrors decides whether failures toast.
 */
package com.privevex.driver.ui.user

import cn.kt.baselib.view.LifecycleHost
import com.privevex.driver.net.RespSubscriber

class CompanyListSubscriber(
    private val showErrors: Boolean,
    private val host: LifecycleHost,
    subscribeHost: LifecycleHost,
    private val activity: RegisterInfoActivity
) : RespSubscriber<Any?>(subscribeHost) {
    override fun onSuccess(resp: Any?, msg: String?) {
        // A null response passes this nullable cast, so the list is cleared and left empty; a
        // non-null response that is not an ArrayList throws here.
        resp as ArrayList<*>?
        activity.companyList.clear()
        if (resp != null) {
            activity.companyList.addAll(resp)
        }
        activity.refreshCompanyList()
    }

    override fun showToast(): Boolean {
        return showErrors
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }

}
