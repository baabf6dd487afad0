// Stand-in for `import kotlinx.android.synthetic.main.activity_my_bank_card.*` (Kotlin Android Extensions, which
// Maven cannot run): the views of res/layout/activity_my_bank_card.xml that MyBankCardActivity uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_my_bank_card

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.TextView
import android.view.View
import com.yqtravel.driver.R

val Activity.tv_change_card: View get() = findViewById<View>(R.id.tv_change_card)
val Activity.tv_name: TextView get() = findViewById<TextView>(R.id.tv_name)
val Activity.tv_bank_name: TextView get() = findViewById<TextView>(R.id.tv_bank_name)
val Activity.tv_bank_card: TextView get() = findViewById<TextView>(R.id.tv_bank_card)

/**
 * Unlike the extensions, which give null when the Fragment has no view, these throw at view!!.
 */
val Fragment.tv_change_card: View get() = view!!.findViewById<View>(R.id.tv_change_card)
val Fragment.tv_name: TextView get() = view!!.findViewById<TextView>(R.id.tv_name)
val Fragment.tv_bank_name: TextView get() = view!!.findViewById<TextView>(R.id.tv_bank_name)
val Fragment.tv_bank_card: TextView get() = view!!.findViewById<TextView>(R.id.tv_bank_card)
