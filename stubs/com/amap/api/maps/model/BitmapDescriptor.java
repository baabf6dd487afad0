/*
 * Stand-in for the Amap 3D map SDK's BitmapDescriptor: a marker icon, kept as what it was made
 * from (a drawable resource id, or the View whose picture it is) since nothing is drawn.
 */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {
    public final int resId;
    public final View view;

    BitmapDescriptor(int resId, View view) {
        this.resId = resId;
        this.view = view;
    }
}
