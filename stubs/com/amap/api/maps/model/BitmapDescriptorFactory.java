/*
 * Stand-in for the Amap 3D map SDK's BitmapDescriptorFactory: makes marker icons from a resource
 * or from a View (the View is kept, so a run can read a marker's label).
 */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, null);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(0, view);
    }
}
