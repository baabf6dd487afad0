// Stand-in for `import kotlinx.android.synthetic.main.activity_my_phone.*` (Kotlin Android Extensions, which
// Maven cannot run): the views of res/layout/activity_my_phone.xml that MyPhoneActivity uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_my_phone

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.TextView
import android.view.View
import com.yqtravel.driver.R

val Activity.tv_change_phone: View get() = findViewById<View>(R.id.tv_change_phone)
val Activity.tv_phone: TextView get() = findViewById<TextView>(R.id.tv_phone)

val Fragment.tv_change_phone: View get() = view!!.findViewById<View>(R.id.tv_change_phone)
val Fragment.tv_phone: TextView get() = view!!.findViewById<TextView>(R.id.tv_phone)
