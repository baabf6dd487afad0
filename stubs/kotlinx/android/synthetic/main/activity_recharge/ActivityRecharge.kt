// Stand-in for `import kotlinx.android.synthetic.main.activity_recharge.*` (Kotlin Android Extensions, which
// Maven cannot run): the views of res/layout/activity_recharge.xml that RechargeActivity uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_recharge

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.view.View
import com.yqtravel.driver.R

/**
 * Each read repeats findViewById, unlike the extensions, which cache views per Activity.
 */
val Activity.tv_wechat: View get() = findViewById<View>(R.id.tv_wechat)
val Activity.tv_pay: View get() = findViewById<View>(R.id.tv_pay)
val Activity.et_money: EditText get() = findViewById<EditText>(R.id.et_money)
val Activity.rg: RadioGroup get() = findViewById<RadioGroup>(R.id.rg)
val Activity.rb_300: RadioButton get() = findViewById<RadioButton>(R.id.rb_300)
val Activity.rb_200: RadioButton get() = findViewById<RadioButton>(R.id.rb_200)

val Fragment.tv_wechat: View get() = view!!.findViewById<View>(R.id.tv_wechat)
val Fragment.tv_pay: View get() = view!!.findViewById<View>(R.id.tv_pay)
val Fragment.et_money: EditText get() = view!!.findViewById<EditText>(R.id.et_money)
val Fragment.rg: RadioGroup get() = view!!.findViewById<RadioGroup>(R.id.rg)
val Fragment.rb_300: RadioButton get() = view!!.findViewById<RadioButton>(R.id.rb_300)
val Fragment.rb_200: RadioButton get() = view!!.findViewById<RadioButton>(R.id.rb_200)
