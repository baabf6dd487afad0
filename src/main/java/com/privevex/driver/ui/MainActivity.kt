/*
 * The home screen: hosts MainFragment. Its "me" button calls showMine(), which opens the driver's
 * own page (UserInfoActivity), from where the driver's other screens are reached. LocationUpdateListener
 * shows location errors on this screen.
 */
package com.privevex.driver.ui

import android.os.Bundle
import cn.kt.baselib.activity.BaseActivity
import com.privevex.driver.fragments.MainFragment
import com.privevex.driver.ui.user.UserInfoActivity
import com.yqtravel.driver.R
import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_main, MainFragment()).commit()
        }
    }

    /** Opens the driver's own page. */
    fun showMine() {
        startActivity<UserInfoActivity>()
    }
}
