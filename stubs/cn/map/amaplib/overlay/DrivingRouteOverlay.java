/*
 * Stand-in for the map helper library cn.map.amaplib: a driving route drawn over the map
 * stand-in (see RouteOverlay). The pass-by points are already on the planned path.
 */
package cn.map.amaplib.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.List;

public class DrivingRouteOverlay extends RouteOverlay {
    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end) {
        super(aMap, path.getPolyline(), start, end, Color.parseColor("#0177FE"));
    }

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        this(context, aMap, path, start, end);
    }
}
