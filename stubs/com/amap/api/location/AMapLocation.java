/*
 * Stand-in for the Amap location SDK's AMapLocation: a fix from the host's location service, with
 * the Amap fields the app reads. errorCode 0 means a good fix. locationType is 1 for a satellite
 * fix and 5 for a network one. As the location service does, each fix is named after a city: the
 * city, city code and ad code of the nearest one in CITIES (a failed fix has none).
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    /** The cities a fix can be in: name, city code, ad code, centre latitude and longitude. */
    private static final Object[][] CITIES = {
            {"北京市", "010", "110100", 39.9042, 116.4074},
            {"上海市", "021", "310100", 31.2304, 121.4737},
            {"广州市", "020", "440100", 23.1291, 113.2644},
            {"深圳市", "0755", "440300", 22.5431, 114.0579},
    };
    private int errorCode;
    private String errorInfo = "success";
    private String city;
    private String cityCode;
    private String adCode;
    private final int locationType;

    public AMapLocation(Location fix) {
        super(fix);
        locationType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 1 : 5;
        float[] metres = new float[1];
        float nearest = Float.MAX_VALUE;
        for (Object[] c : CITIES) {
            distanceBetween(getLatitude(), getLongitude(), (Double) c[3], (Double) c[4], metres);
            if (metres[0] >= nearest) continue;
            nearest = metres[0];
            city = (String) c[0];
            cityCode = (String) c[1];
            adCode = (String) c[2];
        }
    }

    /** A failed fix. */
    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        locationType = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
