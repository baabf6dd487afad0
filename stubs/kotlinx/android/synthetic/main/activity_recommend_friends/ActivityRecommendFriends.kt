// Stand-in for `import kotlinx.android.synthetic.main.activity_recommend_friends.*` (Kotlin Android Extensions, which
// Maven cannot run): the views of res/layout/activity_recommend_friends.xml that RecommendFriendsActivity uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_recommend_friends

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.ImageView
import android.view.View
import com.yqtravel.driver.R

val Activity.tv_recommend_info: View get() = findViewById<View>(R.id.tv_recommend_info)
val Activity.tv_next: View get() = findViewById<View>(R.id.tv_next)
val Activity.iv_qrcode: ImageView get() = findViewById<ImageView>(R.id.iv_qrcode)

val Fragment.tv_recommend_info: View get() = view!!.findViewById<View>(R.id.tv_recommend_info)
val Fragment.tv_next: View get() = view!!.findViewById<View>(R.id.tv_next)
val Fragment.iv_qrcode: ImageView get() = view!!.findViewById<ImageView>(R.id.iv_qrcode)
