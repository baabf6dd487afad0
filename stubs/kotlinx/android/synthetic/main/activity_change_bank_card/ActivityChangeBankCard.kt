// Stand-in for what kotlin-android-extensions generated from res/layout/activity_change_bank_card.xml, so
// `import kotlinx.android.synthetic.main.activity_change_bank_card.*` compiles: one property per view id the code uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_change_bank_card

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.EditText
import android.widget.TextView
import com.yqtravel.driver.R

val Activity.tv_next: TextView get() = findViewById(R.id.tv_next)
val Activity.et_name: EditText get() = findViewById(R.id.et_name)
val Activity.et_id_card: EditText get() = findViewById(R.id.et_id_card)
val Activity.et_bank_card: EditText get() = findViewById(R.id.et_bank_card)
val Activity.et_bank_name: EditText get() = findViewById(R.id.et_bank_name)
/**
 * With no Fragment view, this stub throws at view!!, whereas the extensions return null for a
 * missing view.
 */
val Fragment.tv_next: TextView get() = view!!.findViewById(R.id.tv_next)
val Fragment.et_name: EditText get() = view!!.findViewById(R.id.et_name)
val Fragment.et_id_card: EditText get() = view!!.findViewById(R.id.et_id_card)
val Fragment.et_bank_card: EditText get() = view!!.findViewById(R.id.et_bank_card)
val Fragment.et_bank_name: EditText get() = view!!.findViewById(R.id.et_bank_name)
