// Stand-in for what kotlin-android-extensions generated from res/layout/activity_change_phone.xml, so
// `import kotlinx.android.synthetic.main.activity_change_phone.*` compiles: one property per view id the code uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_change_phone

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.EditText
import android.widget.TextView
import com.yqtravel.driver.R

val Activity.et_phone: EditText get() = findViewById(R.id.et_phone)
val Activity.et_code: EditText get() = findViewById(R.id.et_code)
val Activity.tv_next: TextView get() = findViewById(R.id.tv_next)
val Activity.tv_prefix: TextView get() = findViewById(R.id.tv_prefix)
val Activity.tv_send: TextView get() = findViewById(R.id.tv_send)
/**
 * A Fragment without a view makes these throw at view!!, while the extensions would give null
 * there.
 */
val Fragment.et_phone: EditText get() = view!!.findViewById(R.id.et_phone)
val Fragment.et_code: EditText get() = view!!.findViewById(R.id.et_code)
val Fragment.tv_next: TextView get() = view!!.findViewById(R.id.tv_next)
val Fragment.tv_prefix: TextView get() = view!!.findViewById(R.id.tv_prefix)
val Fragment.tv_send: TextView get() = view!!.findViewById(R.id.tv_send)
