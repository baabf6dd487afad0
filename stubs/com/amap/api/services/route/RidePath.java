/*
 * Stand-in for the Amap search SDK's RidePath: a riding (bicycle) Path.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RidePath extends Path {
    RidePath(List<LatLonPoint> polyline, double metresPerSecond) {
        super(polyline, metresPerSecond);
    }
}
