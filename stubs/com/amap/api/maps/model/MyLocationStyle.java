/*
 * Stand-in for the Amap 3D map SDK's MyLocationStyle: the look of the map's own location layer.
 * Nothing is drawn here, so the settings only chain.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {
    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle interval(long intervalMs) {
        return this;
    }
}
