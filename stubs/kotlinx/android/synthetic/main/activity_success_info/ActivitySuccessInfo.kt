// Stand-in for `import kotlinx.android.synthetic.main.activity_success_info.*` (Kotlin Android Extensions, which
// Maven cannot run): the views of res/layout/activity_success_info.xml that WithdrawSuccessActivity uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_success_info

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.TextView
import android.view.View
import com.yqtravel.driver.R

val Activity.tv_state: TextView get() = findViewById<TextView>(R.id.tv_state)
val Activity.tv_info: TextView get() = findViewById<TextView>(R.id.tv_info)
val Activity.tv_tip1: TextView get() = findViewById<TextView>(R.id.tv_tip1)
val Activity.tv_tip2: TextView get() = findViewById<TextView>(R.id.tv_tip2)
val Activity.tv_continue_buy: TextView get() = findViewById<TextView>(R.id.tv_continue_buy)
val Activity.tv_back_wallet: View get() = findViewById<View>(R.id.tv_back_wallet)

/**
 * These throw at view!! if the Fragment has no view, whereas the extensions give null in that
 * case.
 */
val Fragment.tv_state: TextView get() = view!!.findViewById<TextView>(R.id.tv_state)
val Fragment.tv_info: TextView get() = view!!.findViewById<TextView>(R.id.tv_info)
val Fragment.tv_tip1: TextView get() = view!!.findViewById<TextView>(R.id.tv_tip1)
val Fragment.tv_tip2: TextView get() = view!!.findViewById<TextView>(R.id.tv_tip2)
val Fragment.tv_continue_buy: TextView get() = view!!.findViewById<TextView>(R.id.tv_continue_buy)
val Fragment.tv_back_wallet: View get() = view!!.findViewById<View>(R.id.tv_back_wallet)
