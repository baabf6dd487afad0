/*
 * Stand-in for the Amap search SDK's route Path: a planned way with its length (metres), its
 * travel time (seconds) and the points it passes, in order.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class Path {
    private final float distance;
    private final long duration;
    private final List<LatLonPoint> polyline;

    Path(List<LatLonPoint> polyline, double metresPerSecond) {
        double d = 0;
        for (int i = 1; i < polyline.size(); i++) d += LatLonPoint.distance(polyline.get(i - 1), polyline.get(i));
        this.polyline = polyline;
        distance = (float) d;
        duration = Math.round(d / metresPerSecond);
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
