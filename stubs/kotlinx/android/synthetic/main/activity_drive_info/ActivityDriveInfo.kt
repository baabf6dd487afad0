// Stand-in for what kotlin-android-extensions generated from res/layout/activity_drive_info.xml, so
// `import kotlinx.android.synthetic.main.activity_drive_info.*` compiles: one property per view id the code uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_drive_info

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.TextView
import com.privevex.driver.views.InfoItemView
import com.yqtravel.driver.R

/**
 * No lookup is cached here: each read searches the hierarchy again, unlike the extensions'
 * per-Activity view cache.
 */
val Activity.tv_operator: InfoItemView get() = findViewById(R.id.tv_operator)
val Activity.tv_city: InfoItemView get() = findViewById(R.id.tv_city)
val Activity.tv_age: InfoItemView get() = findViewById(R.id.tv_age)
val Activity.tv_name: InfoItemView get() = findViewById(R.id.tv_name)
val Activity.tv_id_card: InfoItemView get() = findViewById(R.id.tv_id_card)
val Activity.tv_drive: InfoItemView get() = findViewById(R.id.tv_drive)
val Activity.tv_work: InfoItemView get() = findViewById(R.id.tv_work)
val Activity.tv_contact: InfoItemView get() = findViewById(R.id.tv_contact)
val Activity.tv_contact_phone: InfoItemView get() = findViewById(R.id.tv_contact_phone)
val Activity.tv_next: TextView get() = findViewById(R.id.tv_next)
/**
 * Before the Fragment's view exists, these throw at view!!, where the extensions give null.
 */
val Fragment.tv_operator: InfoItemView get() = view!!.findViewById(R.id.tv_operator)
val Fragment.tv_city: InfoItemView get() = view!!.findViewById(R.id.tv_city)
val Fragment.tv_age: InfoItemView get() = view!!.findViewById(R.id.tv_age)
val Fragment.tv_name: InfoItemView get() = view!!.findViewById(R.id.tv_name)
val Fragment.tv_id_card: InfoItemView get() = view!!.findViewById(R.id.tv_id_card)
val Fragment.tv_drive: InfoItemView get() = view!!.findViewById(R.id.tv_drive)
val Fragment.tv_work: InfoItemView get() = view!!.findViewById(R.id.tv_work)
val Fragment.tv_contact: InfoItemView get() = view!!.findViewById(R.id.tv_contact)
val Fragment.tv_contact_phone: InfoItemView get() = view!!.findViewById(R.id.tv_contact_phone)
val Fragment.tv_next: TextView get() = view!!.findViewById(R.id.tv_next)
