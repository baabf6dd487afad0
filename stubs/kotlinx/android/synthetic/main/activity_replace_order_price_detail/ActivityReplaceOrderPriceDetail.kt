// Stand-in for what kotlin-android-extensions generated from res/layout/activity_replace_order_price_detail.xml, so
// `import kotlinx.android.synthetic.main.activity_replace_order_price_detail.*` compiles: one property per view id the code uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_replace_order_price_detail

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.yqtravel.driver.R

/**
 * Nothing is cached: every read of these properties searches the view tree again, whereas the
 * extensions keep a cache per Activity.
 */
val Activity.tv_total_money: TextView get() = findViewById(R.id.tv_total_money)
val Activity.tv_start_price: TextView get() = findViewById(R.id.tv_start_price)
val Activity.tv_mile: TextView get() = findViewById(R.id.tv_mile)
val Activity.tv_mile_price: TextView get() = findViewById(R.id.tv_mile_price)
val Activity.tv_time: TextView get() = findViewById(R.id.tv_time)
val Activity.tv_time_price: TextView get() = findViewById(R.id.tv_time_price)
val Activity.tv_distance: TextView get() = findViewById(R.id.tv_distance)
val Activity.tv_longFee: TextView get() = findViewById(R.id.tv_longFee)
val Activity.tv_nightKmFe: TextView get() = findViewById(R.id.tv_nightKmFe)
val Activity.tv_nightTimeFee: TextView get() = findViewById(R.id.tv_nightTimeFee)
val Activity.tv_rain_price: TextView get() = findViewById(R.id.tv_rain_price)
val Activity.rl_rain_price: View get() = findViewById(R.id.rl_rain_price)
/**
 * Reading these outside the Fragment's view lifetime throws at view!!, while the extensions give
 * null.
 */
val Fragment.tv_total_money: TextView get() = view!!.findViewById(R.id.tv_total_money)
val Fragment.tv_start_price: TextView get() = view!!.findViewById(R.id.tv_start_price)
val Fragment.tv_mile: TextView get() = view!!.findViewById(R.id.tv_mile)
val Fragment.tv_mile_price: TextView get() = view!!.findViewById(R.id.tv_mile_price)
val Fragment.tv_time: TextView get() = view!!.findViewById(R.id.tv_time)
val Fragment.tv_time_price: TextView get() = view!!.findViewById(R.id.tv_time_price)
val Fragment.tv_distance: TextView get() = view!!.findViewById(R.id.tv_distance)
val Fragment.tv_longFee: TextView get() = view!!.findViewById(R.id.tv_longFee)
val Fragment.tv_nightKmFe: TextView get() = view!!.findViewById(R.id.tv_nightKmFe)
val Fragment.tv_nightTimeFee: TextView get() = view!!.findViewById(R.id.tv_nightTimeFee)
val Fragment.tv_rain_price: TextView get() = view!!.findViewById(R.id.tv_rain_price)
val Fragment.rl_rain_price: View get() = view!!.findViewById(R.id.rl_rain_price)
