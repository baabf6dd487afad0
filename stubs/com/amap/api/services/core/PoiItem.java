/*
 * Stand-in for the Amap search SDK's PoiItem: one place found by PoiSearch.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String cityName;
    private final LatLonPoint latLonPoint;
    private final int distance;

    public PoiItem(String title, String cityName, LatLonPoint latLonPoint, int distance) {
        this.title = title;
        this.cityName = cityName;
        this.latLonPoint = latLonPoint;
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    public String getCityName() {
        return cityName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /** Metres from the search bound's centre. */
    public int getDistance() {
        return distance;
    }
}
