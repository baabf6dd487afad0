// Stand-in for what kotlin-android-extensions generated from res/layout/fragment_add_passenger_info.xml, so
// `import kotlinx.android.synthetic.main.fragment_add_passenger_info.*` compiles: one property per view id the code uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.fragment_add_passenger_info

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.yqtravel.driver.R

val Activity.tv_get_code: TextView get() = findViewById(R.id.tv_get_code)
val Activity.tv_next: TextView get() = findViewById(R.id.tv_next)
val Activity.et_phone: EditText get() = findViewById(R.id.et_phone)
val Activity.et_code: EditText get() = findViewById(R.id.et_code)
val Activity.rl_content: View get() = findViewById(R.id.rl_content)
val Activity.tv_start_address: TextView get() = findViewById(R.id.tv_start_address)
val Activity.tv_end_address: TextView get() = findViewById(R.id.tv_end_address)
val Activity.tv_order_time: TextView get() = findViewById(R.id.tv_order_time)
/**
 * These throw at view!! when no view exists, unlike the extensions, which return null;
 * tv_order_time below returns null instead of throwing.
 */
val Fragment.tv_get_code: TextView get() = view!!.findViewById(R.id.tv_get_code)
val Fragment.tv_next: TextView get() = view!!.findViewById(R.id.tv_next)
val Fragment.et_phone: EditText get() = view!!.findViewById(R.id.et_phone)
val Fragment.et_code: EditText get() = view!!.findViewById(R.id.et_code)
val Fragment.rl_content: View get() = view!!.findViewById(R.id.rl_content)
val Fragment.tv_start_address: TextView get() = view!!.findViewById(R.id.tv_start_address)
val Fragment.tv_end_address: TextView get() = view!!.findViewById(R.id.tv_end_address)
val Fragment.tv_order_time: TextView? get() = view?.findViewById(R.id.tv_order_time)
