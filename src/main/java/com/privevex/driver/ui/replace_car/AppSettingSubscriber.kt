/*
 * Receives the app settings list and stores it on the application when that is an MApplication,
 * storing a null response as an empty list. It then passes the unchanged, possibly null, response
 * to DriverLevelActivity.refreshData, which picks out the rank rule path.
 */
package com.privevex.driver.ui.replace_car

import cn.kt.baselib.view.LifecycleHost
import com.privevex.driver.application.MApplication
import com.privevex.driver.models.AppSetting
import com.privevex.driver.net.RespSubscriber

class AppSettingSubscriber(val shouldShow: Boolean, val host: LifecycleHost, baseHost: LifecycleHost, private val activity: DriverLevelActivity) :
    RespSubscriber<ArrayList<AppSetting>>(baseHost) {
    override fun showToast(): Boolean {
        return shouldShow
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }

    override fun onSuccess(response: ArrayList<AppSetting>?, msg: String?) {
        val application = activity.application
        if (application is MApplication) {
            application.appSettings = response ?: arrayListOf()
        }
        activity.refreshData(response)
    }

}
