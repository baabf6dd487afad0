/*
 * The appearance check the platform asks for by push (code 2): tells the driver to check the car
 * and their dress before going on, and closes once acknowledged.
 */
package com.privevex.driver.ui.replace_car.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.kt.baselib.activity.BaseActivity
import com.yqtravel.driver.R

class AppearanceCheckDialog : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_auth_success)
        setFinishOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_msg).text = "平台外观检查：请检查车辆整洁与个人仪容，确认后继续服务"
        findViewById<View>(R.id.tv_left).visibility = View.GONE
        findViewById<TextView>(R.id.tv_right).apply {
            text = "我已检查"
            setOnClickListener { finish() }
        }
    }

    override fun onBackPressed() {
    }
}
