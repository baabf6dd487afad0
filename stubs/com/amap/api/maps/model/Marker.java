/*
 * Stand-in for the Amap 3D map SDK's Marker: a point on the map with its icon, z-index,
 * clickable flag and attached object. remove/destroy take it off its map's list; setToTop moves it
 * to the end of that list (drawn last).
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private BitmapDescriptor icon;
    private LatLng position;
    private float zIndex;
    private boolean clickable = true;
    private Object object;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        icon = options.icon;
        position = options.position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setToTop() {
        if (map.markers.remove(this)) map.markers.add(this);
    }

    public void remove() {
        map.markers.remove(this);
    }

    public void destroy() {
        remove();
    }
}
