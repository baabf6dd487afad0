/*
 * Receives a list response, stores it in the application when that is an MApplication, then passes
 * it to UserInfoActivity.showList; showToast returns errorEnabled.
 */
package com.privevex.driver.ui.user

import cn.kt.baselib.lifecycle.LifecycleHost
import com.privevex.driver.application.MApplication
import com.privevex.driver.net.RespSubscriber

class CacheListSubscriber(
    private val errorEnabled: Boolean,
    private val lifecycle: LifecycleHost,
    lifecycleHost: LifecycleHost,
    private val activity: UserInfoActivity
) : RespSubscriber<ArrayList<*>>(lifecycleHost) {
    override fun onSuccess(resp: ArrayList<*>?, msg: String?) {
        if (activity.application is MApplication) {
            (activity.application as MApplication).saveList((resp ?: arrayListOf<Any>()) as ArrayList<Any>)
        }
        activity.showList(resp)
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }

    override fun showToast(): Boolean {
        return errorEnabled
    }
}
