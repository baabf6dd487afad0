/*
 * Stand-in for the Amap 3D map SDK's MovingPointOverlay (a marker sliding along a path). The app
 * only declares a field of this type and never makes one, so no member is needed.
 */
package com.amap.api.maps.utils.overlay;

public class MovingPointOverlay {
}
