/*
 * Stand-in for the Amap track SDK's AMapTrackClient (an outside service that records a trip's
 * points). There is no service to upload to: each call reports on the main thread that it was
 * done, with the codes the app checks: track started 2005 (already started 2007), gathering
 * started 2010 (already gathering 2009); stopping answers 2013 (gathering) and 2014 (track).
 */
package com.amap.api.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapTrackClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean tracking;
    private boolean gathering;

    public AMapTrackClient(Context context) {
    }

    public void setLocationMode(int mode) {
    }

    public void setInterval(int gatherSeconds, int packSeconds) {
    }

    public void startTrack(TrackParam param, OnTrackLifecycleListener l) {
        final int code = tracking ? 2007 : 2005;
        tracking = true;
        main.post(() -> l.onStartTrackCallback(code, "track " + param.getTrackId() + " started"));
    }

    public void startGather(OnTrackLifecycleListener l) {
        final int code = gathering ? 2009 : 2010;
        gathering = true;
        main.post(() -> l.onStartGatherCallback(code, "gathering"));
    }

    public void stopGather(OnTrackLifecycleListener l) {
        gathering = false;
        main.post(() -> l.onStopGatherCallback(2013, "gathering stopped"));
    }

    public void stopTrack(TrackParam param, OnTrackLifecycleListener l) {
        tracking = false;
        main.post(() -> l.onStopTrackCallback(2014, "track " + param.getTrackId() + " stopped"));
    }
}
