// Stand-in for what kotlin-android-extensions generated from res/layout/activity_bind_bank_card.xml, so
// `import kotlinx.android.synthetic.main.activity_bind_bank_card.*` compiles: one property per view id the code uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_bind_bank_card

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.yqtravel.driver.R

/**
 * Every read calls findViewById again, whereas the Kotlin Android Extensions cache each found view
 * per Activity and look an id up only once.
 */
val Activity.tv_next: TextView get() = findViewById(R.id.tv_next)
val Activity.et_name: EditText get() = findViewById(R.id.et_name)
val Activity.et_id_card: EditText get() = findViewById(R.id.et_id_card)
val Activity.et_bank_card: EditText get() = findViewById(R.id.et_bank_card)
val Activity.et_bank_name: EditText get() = findViewById(R.id.et_bank_name)
val Activity.tv_dot_trade_pwd: TextView get() = findViewById(R.id.tv_dot_trade_pwd)
val Activity.tv_set_trade_pwd: TextView get() = findViewById(R.id.tv_set_trade_pwd)
val Activity.line2: View get() = findViewById(R.id.line2)
val Activity.tv_dot_bind_card: TextView get() = findViewById(R.id.tv_dot_bind_card)
val Activity.tv_bind_card: TextView get() = findViewById(R.id.tv_bind_card)
/**
 * These throw at view!! before onCreateView or after onDestroyView, where the extensions' Fragment
 * accessors return null instead.
 */
val Fragment.tv_next: TextView get() = view!!.findViewById(R.id.tv_next)
val Fragment.et_name: EditText get() = view!!.findViewById(R.id.et_name)
val Fragment.et_id_card: EditText get() = view!!.findViewById(R.id.et_id_card)
val Fragment.et_bank_card: EditText get() = view!!.findViewById(R.id.et_bank_card)
val Fragment.et_bank_name: EditText get() = view!!.findViewById(R.id.et_bank_name)
val Fragment.tv_dot_trade_pwd: TextView get() = view!!.findViewById(R.id.tv_dot_trade_pwd)
val Fragment.tv_set_trade_pwd: TextView get() = view!!.findViewById(R.id.tv_set_trade_pwd)
val Fragment.line2: View get() = view!!.findViewById(R.id.line2)
val Fragment.tv_dot_bind_card: TextView get() = view!!.findViewById(R.id.tv_dot_bind_card)
val Fragment.tv_bind_card: TextView get() = view!!.findViewById(R.id.tv_bind_card)
