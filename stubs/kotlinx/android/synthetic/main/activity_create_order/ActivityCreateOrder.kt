// Stand-in for what kotlin-android-extensions generated from res/layout/activity_create_order.xml, so
// `import kotlinx.android.synthetic.main.activity_create_order.*` compiles: one property per view id the code uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_create_order

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.amap.api.maps.MapView
import com.yqtravel.driver.R

val Activity.rl_title: View get() = findViewById(R.id.rl_title)
val Activity.mMapView: MapView get() = findViewById(R.id.mMapView)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_back: TextView get() = findViewById(R.id.tv_back)
val Activity.tv_my_location: TextView get() = findViewById(R.id.tv_my_location)
/**
 * Reading these while the Fragment has no view throws at view!!, unlike the extensions, which
 * yield null.
 */
val Fragment.rl_title: View get() = view!!.findViewById(R.id.rl_title)
val Fragment.mMapView: MapView get() = view!!.findViewById(R.id.mMapView)
val Fragment.tv_title: TextView get() = view!!.findViewById(R.id.tv_title)
val Fragment.tv_back: TextView get() = view!!.findViewById(R.id.tv_back)
val Fragment.tv_my_location: TextView get() = view!!.findViewById(R.id.tv_my_location)
