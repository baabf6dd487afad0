/*
 * Stand-in for the Amap track (Falcon) SDK's TrackParam: the service, terminal and track ids a
 * track upload runs under (only the track id is read back).
 */
package com.amap.api.track;

public class TrackParam {
    private long trackId;

    public TrackParam(long sid, long tid) {
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }
}
