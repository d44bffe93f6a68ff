// Stand-in for the Baidu Location SDK's BDLocation: the real SDK is a vendor AAR with native positioning, in no registry here.
package com.baidu.location;

/** A location fix, or the reason there is none (getLocType). */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType;
    double latitude = 4.9E-324;
    double longitude = 4.9E-324;
    float radius;
    String city;
    String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", latitude=" + latitude + ", longitude=" + longitude + ", radius=" + radius
                + ", city=" + city + ", addrStr=" + addrStr + "}";
    }
}
