// Stand-in for `import kotlinx.android.synthetic.main.activity_login.*` (Kotlin Android Extensions, which
// Maven cannot run): the views of res/layout/activity_login.xml that LoginActivity uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.EditText
import android.widget.TextView
import android.view.View
import com.yqtravel.driver.R

/**
 * Each property re-runs findViewById on every access, whereas the extensions store found views in
 * a cache kept by the Activity.
 */
val Activity.tv_tip1: View get() = findViewById<View>(R.id.tv_tip1)
val Activity.tv_tip2: TextView get() = findViewById<TextView>(R.id.tv_tip2)
val Activity.tv_register: TextView get() = findViewById<TextView>(R.id.tv_register)
val Activity.tv_prefix: TextView get() = findViewById<TextView>(R.id.tv_prefix)
val Activity.tv_forget_pwd: TextView get() = findViewById<TextView>(R.id.tv_forget_pwd)
val Activity.tv_login: TextView get() = findViewById<TextView>(R.id.tv_login)
val Activity.tv_protocol: View get() = findViewById<View>(R.id.tv_protocol)
val Activity.tv_protocol1: View get() = findViewById<View>(R.id.tv_protocol1)
val Activity.tv_protocol_agree: View get() = findViewById<View>(R.id.tv_protocol_agree)
val Activity.tv_bi_login: View get() = findViewById<View>(R.id.tv_bi_login)
val Activity.tv_wechat: View get() = findViewById<View>(R.id.tv_wechat)
val Activity.et_phone: EditText get() = findViewById<EditText>(R.id.et_phone)
val Activity.et_pwd: EditText get() = findViewById<EditText>(R.id.et_pwd)

/**
 * Without a Fragment view, every accessor here throws at view!!, whereas the generated ones return
 * null and only fail later at use.
 */
val Fragment.tv_tip1: View get() = view!!.findViewById<View>(R.id.tv_tip1)
val Fragment.tv_tip2: TextView get() = view!!.findViewById<TextView>(R.id.tv_tip2)
val Fragment.tv_register: TextView get() = view!!.findViewById<TextView>(R.id.tv_register)
val Fragment.tv_prefix: TextView get() = view!!.findViewById<TextView>(R.id.tv_prefix)
val Fragment.tv_forget_pwd: TextView get() = view!!.findViewById<TextView>(R.id.tv_forget_pwd)
val Fragment.tv_login: TextView get() = view!!.findViewById<TextView>(R.id.tv_login)
val Fragment.tv_protocol: View get() = view!!.findViewById<View>(R.id.tv_protocol)
val Fragment.tv_protocol1: View get() = view!!.findViewById<View>(R.id.tv_protocol1)
val Fragment.tv_protocol_agree: View get() = view!!.findViewById<View>(R.id.tv_protocol_agree)
val Fragment.tv_bi_login: View get() = view!!.findViewById<View>(R.id.tv_bi_login)
val Fragment.tv_wechat: View get() = view!!.findViewById<View>(R.id.tv_wechat)
val Fragment.et_phone: EditText get() = view!!.findViewById<EditText>(R.id.et_phone)
val Fragment.et_pwd: EditText get() = view!!.findViewById<EditText>(R.id.et_pwd)
