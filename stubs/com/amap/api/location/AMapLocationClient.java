/*
 * Stand-in for the Amap location SDK's AMapLocationClient (a device): it hands on to the host's
 * android.location LocationManager. startLocation asks every enabled provider (passive aside) for
 * updates at the option's interval and gives the listener the last known fix at once; each fix
 * arrives on the main thread as an AMapLocation. Without the location permission the listener
 * gets a failure (errorCode 12) instead.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final LocationListener hostListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            deliver(new AMapLocation(fix));
        }
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        try {
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
                manager.requestLocationUpdates(provider, option.getInterval(), 0f, hostListener, Looper.getMainLooper());
                if (last == null) last = manager.getLastKnownLocation(provider);
            }
            if (last != null) {
                final AMapLocation fix = new AMapLocation(last);
                main.post(() -> deliver(fix));
            }
        } catch (SecurityException e) {
            main.post(() -> deliver(new AMapLocation(12, "缺少定位权限")));
        }
    }

    public void stopLocation() {
        manager.removeUpdates(hostListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(AMapLocation location) {
        if (listener != null) listener.onLocationChanged(location);
    }
}
