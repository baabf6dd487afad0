/*
 * Stand-in for the map helper library cn.map.amaplib: a riding route drawn over the map stand-in
 * (see RouteOverlay).
 */
package cn.map.amaplib.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;

public class RidingRouteOverlay extends RouteOverlay {
    public RidingRouteOverlay(Context context, AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(aMap, path.getPolyline(), start, end, Color.parseColor("#2DB84D"));
    }
}
