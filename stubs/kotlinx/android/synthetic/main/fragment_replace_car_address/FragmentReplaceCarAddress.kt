// Stand-in for what kotlin-android-extensions generated from res/layout/fragment_replace_car_address.xml, so
// `import kotlinx.android.synthetic.main.fragment_replace_car_address.*` compiles: one property per view id the code uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.fragment_replace_car_address

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.yqtravel.driver.R

val Activity.rl_content: View get() = findViewById(R.id.rl_content)
val Activity.tv_start_address: TextView get() = findViewById(R.id.tv_start_address)
val Activity.tv_end_address: TextView get() = findViewById(R.id.tv_end_address)
val Fragment.rl_content: View get() = view!!.findViewById(R.id.rl_content)
val Fragment.tv_start_address: TextView get() = view!!.findViewById(R.id.tv_start_address)
val Fragment.tv_end_address: TextView get() = view!!.findViewById(R.id.tv_end_address)
