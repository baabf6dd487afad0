/*
 * Stand-in for the Amap 3D map SDK's Polyline: a line on the map, kept with its points, colour and
 * width until removed.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final AMap map;
    public final List<LatLng> points;
    public final int color;
    public final float width;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
    }

    public void remove() {
        map.polylines.remove(this);
    }
}
