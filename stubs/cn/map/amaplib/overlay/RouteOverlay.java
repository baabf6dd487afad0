/*
 * Stand-in for the map helper library cn.map.amaplib: the route overlay drawn over the map
 * stand-in. addToMap puts the path's line (through its points, in order) on the AMap,
 * removeFromMap takes it off, and zoomToSpan centres the camera on the start, the end and the
 * path. The start and end markers are the screens' own, and a straight path has no turn nodes,
 * so no icons are drawn by the overlay.
 */
package cn.map.amaplib.overlay;


import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
    private final AMap aMap;
    private final List<LatLng> points = new ArrayList<>();
    private final LatLng start;
    private final LatLng end;
    private final int color;
    private Polyline line;

    RouteOverlay(AMap aMap, List<LatLonPoint> path, LatLonPoint start, LatLonPoint end, int color) {
        this.aMap = aMap;
        for (LatLonPoint p : path) points.add(toLatLng(p));
        this.start = toLatLng(start);
        this.end = toLatLng(end);
        this.color = color;
    }

    private static LatLng toLatLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }

    public void setNodeIconVisibility(boolean visible) {
    }

    public void setThroughPointIconVisibility(boolean visible) {
    }

    public void addToMap() {
        line = aMap.addPolyline(new PolylineOptions().addAll(points).color(color).width(18f));
    }

    public void removeFromMap() {
        if (line != null) line.remove();
    }

    public void zoomToSpan(int paddingPx) {
        LatLngBounds.Builder b = new LatLngBounds.Builder().include(start).include(end);
        for (LatLng p : points) b.include(p);
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), paddingPx));
    }
}
