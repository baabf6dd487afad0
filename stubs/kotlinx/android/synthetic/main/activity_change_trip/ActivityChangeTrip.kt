// Stand-in for `import kotlinx.android.synthetic.main.activity_change_trip.*` (Kotlin Android Extensions, which
// Maven cannot run): the views of res/layout/activity_change_trip.xml that ChangeTripActivity uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_change_trip

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.TextView
import com.yqtravel.driver.R

val Activity.tv_start_address: TextView get() = findViewById<TextView>(R.id.tv_start_address)
val Activity.tv_end_address: TextView get() = findViewById<TextView>(R.id.tv_end_address)

val Fragment.tv_start_address: TextView get() = view!!.findViewById<TextView>(R.id.tv_start_address)
val Fragment.tv_end_address: TextView get() = view!!.findViewById<TextView>(R.id.tv_end_address)
