/*
 * Asks the driver to navigate to a point of the trip (args start, end: LatLng, endName) and, on
 * confirm, opens the turn-by-turn navigation (GPSNaviActivity) from start to end.
 */
package com.privevex.driver.ui.navi.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.map.amaplib.GPSNaviActivity
import com.amap.api.maps.model.LatLng
import com.yqtravel.driver.R
import org.jetbrains.anko.support.v4.startActivity

class NaviDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_navi, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        view.findViewById<TextView>(R.id.tv_navi_end).text = "导航至：" + args.getString("endName", "终点")
        view.findViewById<View>(R.id.tv_navi_start).setOnClickListener {
            startActivity<GPSNaviActivity>(
                "start" to args.getParcelable<LatLng>("start"),
                "end" to args.getParcelable<LatLng>("end")
            )
            dismiss()
        }
        view.findViewById<View>(R.id.tv_navi_cancel).setOnClickListener { dismiss() }
    }
}
