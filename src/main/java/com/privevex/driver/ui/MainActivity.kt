/*
 * The home screen: hosts MainFragment, and in a drawer the driver's own page, which lists the
 * screens reached from it (profile, orders, wallet, statistics, invite friends, order by QR code,
 * settings). MainFragment's "me" button calls showMine() to open that page. LocationUpdateListener
 * shows location errors on this screen.
 */
package com.privevex.driver.ui

import android.app.Activity
import android.os.Bundle
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.View
import cn.kt.baselib.activity.BaseActivity
import com.privevex.driver.fragments.MainFragment
import com.privevex.driver.ui.replace_car.RCOrderListNewActivity
import com.privevex.driver.ui.user.DriveInfoActivity
import com.privevex.driver.ui.user.MyWalletActivity
import com.privevex.driver.ui.user.OrderForQrActivity
import com.privevex.driver.ui.user.RecommendFriendsActivity
import com.privevex.driver.ui.user.SetttingActivity
import com.privevex.driver.ui.user.StatisticalActivity
import com.yqtravel.driver.R
import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_main, MainFragment()).commit()
        }
        entry<DriveInfoActivity>(R.id.tv_mine_info)
        entry<RCOrderListNewActivity>(R.id.tv_mine_orders)
        entry<MyWalletActivity>(R.id.tv_mine_wallet)
        entry<StatisticalActivity>(R.id.tv_mine_statistics)
        entry<RecommendFriendsActivity>(R.id.tv_mine_invite)
        entry<OrderForQrActivity>(R.id.tv_mine_qr)
        entry<SetttingActivity>(R.id.tv_mine_setting)
    }

    /** Opens the driver's own page. */
    fun showMine() {
        findViewById<DrawerLayout>(R.id.dl_main).openDrawer(GravityCompat.START)
    }

    private inline fun <reified T : Activity> entry(id: Int) {
        findViewById<View>(id).setOnClickListener { startActivity<T>() }
    }
}
