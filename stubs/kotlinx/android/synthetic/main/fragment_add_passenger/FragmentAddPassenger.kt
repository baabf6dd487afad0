// Stand-in for what kotlin-android-extensions generated from res/layout/fragment_add_passenger.xml, so
// `import kotlinx.android.synthetic.main.fragment_add_passenger.*` compiles: one property per view id the code uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.fragment_add_passenger

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.EditText
import android.widget.TextView
import com.yqtravel.driver.R

val Activity.tv_get_code: TextView get() = findViewById(R.id.tv_get_code)
val Activity.tv_next: TextView get() = findViewById(R.id.tv_next)
val Activity.et_phone: EditText get() = findViewById(R.id.et_phone)
val Activity.et_code: EditText get() = findViewById(R.id.et_code)
val Fragment.tv_get_code: TextView get() = view!!.findViewById(R.id.tv_get_code)
val Fragment.tv_next: TextView get() = view!!.findViewById(R.id.tv_next)
val Fragment.et_phone: EditText get() = view!!.findViewById(R.id.et_phone)
val Fragment.et_code: EditText get() = view!!.findViewById(R.id.et_code)
