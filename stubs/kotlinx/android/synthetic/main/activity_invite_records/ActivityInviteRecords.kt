// Stand-in for what kotlin-android-extensions generated from res/layout/activity_invite_records.xml, so
// `import kotlinx.android.synthetic.main.activity_invite_records.*` compiles: one property per view id the code uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_invite_records

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.yqtravel.driver.R

val Activity.mViewPager: ViewPager get() = findViewById(R.id.mViewPager)
val Activity.mTabLayout: SlidingTabLayout get() = findViewById(R.id.mTabLayout)
val Activity.text_invite_count: TextView get() = findViewById(R.id.text_invite_count)
val Activity.text_invite_money: TextView get() = findViewById(R.id.text_invite_money)
/**
 * With the Fragment's view absent, these stub accessors throw at view!!, unlike the extensions,
 * which return null.
 */
val Fragment.mViewPager: ViewPager get() = view!!.findViewById(R.id.mViewPager)
val Fragment.mTabLayout: SlidingTabLayout get() = view!!.findViewById(R.id.mTabLayout)
val Fragment.text_invite_count: TextView get() = view!!.findViewById(R.id.text_invite_count)
val Fragment.text_invite_money: TextView get() = view!!.findViewById(R.id.text_invite_money)
