/*
 * Fills UserInfoActivity's profile views from a User response and passes order count, cancel rate
 * and balance to showStats. A null response leaves the screen untouched, and showToast returns
 * errorEnabled.
 */
package com.privevex.driver.ui.user

import cn.kt.baselib.view.LifecycleHost
import com.privevex.driver.models.User
import com.privevex.driver.net.RespSubscriber
import kotlinx.android.synthetic.main.activity_user_info.*

class UserProfileSubscriber(
    private val errorEnabled: Boolean,
    private val lifecycle: LifecycleHost,
    lifecycleHost: LifecycleHost,
    private val activity: UserInfoActivity
) : RespSubscriber<User>(lifecycleHost) {
    override fun onSuccess(resp: User?, msg: String?) {
        resp?.apply {
            activity.headView.setImageURI(avatar)
            activity.tv_name.text = driverName
            // The name view is selected only when gender equals exactly "女"; any other value
            // clears it.
            activity.tv_name.isSelected = gender == "女"
            activity.tv_car_info.text = "$vehicleNo $brand$model"
            // The company line is only filled in for user types other than "2"
            if (activity.userType != "2") {
                activity.tv_company.text = operatorName
            }
            // Missing stats fall back to an empty order count and 0.0 for rate and balance.
            activity.showStats(
                orderCount ?: "",
                cancelRate ?: 0.0,
                balance ?: 0.0
            )
        }
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
    }

    override fun showToast(): Boolean {
        return errorEnabled
    }
}
