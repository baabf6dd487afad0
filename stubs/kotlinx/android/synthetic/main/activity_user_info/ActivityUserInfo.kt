// Stand-in for what kotlin-android-extensions generated from res/layout/activity_user_info.xml, so
// `import kotlinx.android.synthetic.main.activity_user_info.*` compiles: one property per view id the code uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_user_info

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.yqtravel.driver.R

val Activity.headView: SimpleDraweeView get() = findViewById(R.id.headView)
val Activity.tv_name: TextView get() = findViewById(R.id.tv_name)
val Activity.tv_car_info: TextView get() = findViewById(R.id.tv_car_info)
val Activity.tv_company: TextView get() = findViewById(R.id.tv_company)
/**
 * Without a Fragment view these throw at view!!, whereas the extensions return null.
 */
val Fragment.headView: SimpleDraweeView get() = view!!.findViewById(R.id.headView)
val Fragment.tv_name: TextView get() = view!!.findViewById(R.id.tv_name)
val Fragment.tv_car_info: TextView get() = view!!.findViewById(R.id.tv_car_info)
val Fragment.tv_company: TextView get() = view!!.findViewById(R.id.tv_company)
