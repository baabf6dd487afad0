/*
 * Stand-in for the Amap search SDK's RouteSearch (an outside server). It plans from the given
 * points alone: one path, straight from the start through the pass-by points to the end; its
 * length is the sum of great-circle distances and its time that length at a fixed speed (40 km/h
 * driving, 15 km/h riding). The calls block, as the SDK's do.
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    private static final double DRIVE_SPEED = 40 / 3.6, RIDE_SPEED = 15 / 3.6;

    public RouteSearch(Context context) {
    }

    public DriveRouteResult calculateDriveRoute(DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.fromAndTo.from);
        if (query.passedBy != null) points.addAll(query.passedBy);
        points.add(query.fromAndTo.to);
        return new DriveRouteResult(Collections.singletonList(new DrivePath(points, DRIVE_SPEED)));
    }

    public RideRouteResult calculateRideRoute(RideRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.fromAndTo.from);
        points.add(query.fromAndTo.to);
        return new RideRouteResult(Collections.singletonList(new RidePath(points, RIDE_SPEED)));
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /** mode (route strategy), avoid areas and avoided road change nothing on a straight line. */
    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final List<LatLonPoint> passedBy;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedBy = passedBy;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }
}
