// Stand-in for `import kotlinx.android.synthetic.main.activity_statistical.*` (Kotlin Android Extensions, which
// Maven cannot run): the views of res/layout/activity_statistical.xml that StatisticalActivity uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_statistical

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.yqtravel.driver.R

/**
 * Each property looks its view up anew on every read, unlike the extensions, which keep found
 * views in a per-Activity cache.
 */
val Activity.rg: RadioGroup get() = findViewById<RadioGroup>(R.id.rg)
val Activity.rb_today: RadioButton get() = findViewById<RadioButton>(R.id.rb_today)
val Activity.rb_yesterday: RadioButton get() = findViewById<RadioButton>(R.id.rb_yesterday)
val Activity.rb_moth: RadioButton get() = findViewById<RadioButton>(R.id.rb_moth)
val Activity.tv_evaluate_score: TextView get() = findViewById<TextView>(R.id.tv_evaluate_score)
val Activity.tv_total_order: TextView get() = findViewById<TextView>(R.id.tv_total_order)
val Activity.tv_complete_order: TextView get() = findViewById<TextView>(R.id.tv_complete_order)
val Activity.tv_accept_order: TextView get() = findViewById<TextView>(R.id.tv_accept_order)
val Activity.tv_onTime: TextView get() = findViewById<TextView>(R.id.tv_onTime)

/**
 * When the Fragment has no view, these throw at view!!, whereas the generated accessors return
 * null.
 */
val Fragment.rg: RadioGroup get() = view!!.findViewById<RadioGroup>(R.id.rg)
val Fragment.rb_today: RadioButton get() = view!!.findViewById<RadioButton>(R.id.rb_today)
val Fragment.rb_yesterday: RadioButton get() = view!!.findViewById<RadioButton>(R.id.rb_yesterday)
val Fragment.rb_moth: RadioButton get() = view!!.findViewById<RadioButton>(R.id.rb_moth)
val Fragment.tv_evaluate_score: TextView get() = view!!.findViewById<TextView>(R.id.tv_evaluate_score)
val Fragment.tv_total_order: TextView get() = view!!.findViewById<TextView>(R.id.tv_total_order)
val Fragment.tv_complete_order: TextView get() = view!!.findViewById<TextView>(R.id.tv_complete_order)
val Fragment.tv_accept_order: TextView get() = view!!.findViewById<TextView>(R.id.tv_accept_order)
val Fragment.tv_onTime: TextView get() = view!!.findViewById<TextView>(R.id.tv_onTime)
