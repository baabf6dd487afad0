// Stand-in for `import kotlinx.android.synthetic.main.activity_cancel_order.*` (Kotlin Android Extensions, which
// Maven cannot run): the views of res/layout/activity_cancel_order.xml that RCCancelOrderActivity uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_cancel_order

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.yqtravel.driver.R

val Activity.tv_submit: TextView get() = findViewById<TextView>(R.id.tv_submit)
val Activity.rg: RadioGroup get() = findViewById<RadioGroup>(R.id.rg)
val Activity.et_content: EditText get() = findViewById<EditText>(R.id.et_content)
val Activity.rb5: RadioButton get() = findViewById<RadioButton>(R.id.rb5)

/**
 * If the Fragment has no view at the time, these fail at view!!, unlike the extensions, which give
 * null.
 */
val Fragment.tv_submit: TextView get() = view!!.findViewById<TextView>(R.id.tv_submit)
val Fragment.rg: RadioGroup get() = view!!.findViewById<RadioGroup>(R.id.rg)
val Fragment.et_content: EditText get() = view!!.findViewById<EditText>(R.id.et_content)
val Fragment.rb5: RadioButton get() = view!!.findViewById<RadioButton>(R.id.rb5)
