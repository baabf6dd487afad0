// Stand-in for `import kotlinx.android.synthetic.main.activity_my_wallet.*` (Kotlin Android Extensions, which
// Maven cannot run): the views of res/layout/activity_my_wallet.xml that MyWalletActivity and WalletHomeSubscriber use.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_my_wallet

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.TextView
import android.view.View
import com.yqtravel.driver.R

val Activity.tv_income_detail: View get() = findViewById<View>(R.id.tv_income_detail)
val Activity.tv_deduct_money_detail: View get() = findViewById<View>(R.id.tv_deduct_money_detail)
val Activity.tv_settlement_records: View get() = findViewById<View>(R.id.tv_settlement_records)
val Activity.tv_balance: TextView get() = findViewById<TextView>(R.id.tv_balance)
val Activity.tv_balance_detail: TextView get() = findViewById<TextView>(R.id.tv_balance_detail)

/**
 * These throw at view!! when the Fragment has no view, where the extensions return null.
 */
val Fragment.tv_income_detail: View get() = view!!.findViewById<View>(R.id.tv_income_detail)
val Fragment.tv_deduct_money_detail: View get() = view!!.findViewById<View>(R.id.tv_deduct_money_detail)
val Fragment.tv_settlement_records: View get() = view!!.findViewById<View>(R.id.tv_settlement_records)
val Fragment.tv_balance: TextView get() = view!!.findViewById<TextView>(R.id.tv_balance)
val Fragment.tv_balance_detail: TextView get() = view!!.findViewById<TextView>(R.id.tv_balance_detail)
