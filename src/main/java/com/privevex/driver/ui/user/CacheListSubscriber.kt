/*
 * Receives a list response, stores it in the application when that is an MApplication, then passes
 * it to UserInfoActivity.showList; showToast returns errorEnabled.
 */
package com.privevex.driver.ui.user

import cn.kt.baselib.view.LifecycleHost
import com.privevex.driver.application.MApplication
import com.privevex.driver.models.AppSetting
import com.privevex.driver.net.RespSubscriber

class CacheListSubscriber(
    private val errorEnabled: Boolean,
    private val lifecycle: LifecycleHost,
    lifecycleHost: LifecycleHost,
    private val activity: UserInfoActivity
) : RespSubscriber<ArrayList<AppSetting>>(lifecycleHost) {
    override fun onSuccess(resp: ArrayList<AppSetting>?, msg: String?) {
        if (activity.application is MApplication) {
            (activity.application as MApplication).appSettings = resp ?: arrayListOf()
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
