// Stand-in for `import kotlinx.android.synthetic.main.fragment_main.*` (Kotlin Android Extensions, which
// Maven cannot run): the views of res/layout/fragment_main.xml that MainFragment uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.fragment_main

import android.app.Activity
import android.support.v4.app.Fragment
import com.facebook.drawee.view.SimpleDraweeView
import android.support.v4.widget.SwipeRefreshLayout
import com.privevex.driver.views.SwitchView
import android.widget.RelativeLayout
import android.widget.TextView
import android.view.View
import android.support.v4.view.ViewPager
import com.yqtravel.driver.R

/**
 * Each getter here runs findViewById again on every read, while Kotlin Android Extensions keeps
 * the views it has found in a cache per activity or fragment.
 */
val Activity.mViewPager: ViewPager get() = findViewById<ViewPager>(R.id.mViewPager)
val Activity.mSwipeRefreshLayout: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
val Activity.tv_name: TextView get() = findViewById<TextView>(R.id.tv_name)
val Activity.tv_phone: TextView get() = findViewById<TextView>(R.id.tv_phone)
val Activity.headView: SimpleDraweeView get() = findViewById<SimpleDraweeView>(R.id.headView)
val Activity.tv_home_me: View get() = findViewById<View>(R.id.tv_home_me)
val Activity.tv_home_msg: View get() = findViewById<View>(R.id.tv_home_msg)
val Activity.rl_switch: View get() = findViewById<View>(R.id.rl_switch)
val Activity.switch_take_bike: SwitchView get() = findViewById<SwitchView>(R.id.switch_take_bike)
val Activity.tv_create_order: View get() = findViewById<View>(R.id.tv_create_order)
val Activity.tv_nearby_driver: View get() = findViewById<View>(R.id.tv_nearby_driver)
val Activity.ll1: View get() = findViewById<View>(R.id.ll1)
val Activity.tv_start_work: View get() = findViewById<View>(R.id.tv_start_work)
val Activity.tv_off_work: View get() = findViewById<View>(R.id.tv_off_work)
val Activity.rl_home_state: View get() = findViewById<View>(R.id.rl_home_state)
val Activity.tv_home_state: View get() = findViewById<View>(R.id.tv_home_state)
val Activity.ll_home_notice: View get() = findViewById<View>(R.id.ll_home_notice)
val Activity.rl_title: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_title)
val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)
val Activity.tv_msg_state: View get() = findViewById<View>(R.id.tv_msg_state)
val Activity.tv_day_count: TextView get() = findViewById<TextView>(R.id.tv_day_count)
val Activity.tv_month_count: TextView get() = findViewById<TextView>(R.id.tv_month_count)
val Activity.tv_day_income: TextView get() = findViewById<TextView>(R.id.tv_day_income)
val Activity.tv_money_income: TextView get() = findViewById<TextView>(R.id.tv_money_income)
val Activity.text_home_message: TextView get() = findViewById<TextView>(R.id.text_home_message)

/**
 * view!! throws when the fragment has no view, before onCreateView or after onDestroyView. Kotlin
 * Android Extensions gives null there instead.
 */
val Fragment.mViewPager: ViewPager get() = view!!.findViewById<ViewPager>(R.id.mViewPager)
val Fragment.mSwipeRefreshLayout: SwipeRefreshLayout get() = view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
val Fragment.tv_name: TextView get() = view!!.findViewById<TextView>(R.id.tv_name)
val Fragment.tv_phone: TextView get() = view!!.findViewById<TextView>(R.id.tv_phone)
val Fragment.headView: SimpleDraweeView get() = view!!.findViewById<SimpleDraweeView>(R.id.headView)
val Fragment.tv_home_me: View get() = view!!.findViewById<View>(R.id.tv_home_me)
val Fragment.tv_home_msg: View get() = view!!.findViewById<View>(R.id.tv_home_msg)
val Fragment.rl_switch: View get() = view!!.findViewById<View>(R.id.rl_switch)
val Fragment.switch_take_bike: SwitchView get() = view!!.findViewById<SwitchView>(R.id.switch_take_bike)
val Fragment.tv_create_order: View get() = view!!.findViewById<View>(R.id.tv_create_order)
val Fragment.tv_nearby_driver: View get() = view!!.findViewById<View>(R.id.tv_nearby_driver)
val Fragment.ll1: View get() = view!!.findViewById<View>(R.id.ll1)
val Fragment.tv_start_work: View get() = view!!.findViewById<View>(R.id.tv_start_work)
val Fragment.tv_off_work: View get() = view!!.findViewById<View>(R.id.tv_off_work)
val Fragment.rl_home_state: View get() = view!!.findViewById<View>(R.id.rl_home_state)
val Fragment.tv_home_state: View get() = view!!.findViewById<View>(R.id.tv_home_state)
val Fragment.ll_home_notice: View get() = view!!.findViewById<View>(R.id.ll_home_notice)
val Fragment.rl_title: RelativeLayout get() = view!!.findViewById<RelativeLayout>(R.id.rl_title)
val Fragment.tv_title: TextView get() = view!!.findViewById<TextView>(R.id.tv_title)
val Fragment.tv_msg_state: View get() = view!!.findViewById<View>(R.id.tv_msg_state)
val Fragment.tv_day_count: TextView get() = view!!.findViewById<TextView>(R.id.tv_day_count)
val Fragment.tv_month_count: TextView get() = view!!.findViewById<TextView>(R.id.tv_month_count)
val Fragment.tv_day_income: TextView get() = view!!.findViewById<TextView>(R.id.tv_day_income)
val Fragment.tv_money_income: TextView get() = view!!.findViewById<TextView>(R.id.tv_money_income)
val Fragment.text_home_message: TextView get() = view!!.findViewById<TextView>(R.id.text_home_message)
