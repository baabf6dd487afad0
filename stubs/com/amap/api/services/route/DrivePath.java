/*
 * Stand-in for the Amap search SDK's DrivePath: a driving Path.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath extends Path {
    DrivePath(List<LatLonPoint> polyline, double metresPerSecond) {
        super(polyline, metresPerSecond);
    }
}
