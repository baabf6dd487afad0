// Stand-in for `import kotlinx.android.synthetic.main.activity_track.*` (Kotlin Android Extensions, which
// Maven cannot run): the views of res/layout/activity_track.xml that TrackActivity uses.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.activity_track

import android.app.Activity
import android.support.v4.app.Fragment
import com.amap.api.maps.MapView
import com.yqtravel.driver.R

val Activity.mapView: MapView get() = findViewById<MapView>(R.id.mapView)

val Fragment.mapView: MapView get() = view!!.findViewById<MapView>(R.id.mapView)
