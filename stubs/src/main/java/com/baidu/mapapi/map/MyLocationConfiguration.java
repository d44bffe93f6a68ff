// Stand-in for the Baidu Map SDK's MyLocationConfiguration: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

/** How the user's position is shown: FOLLOWING keeps the map centred on it. */
public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode == null ? LocationMode.NORMAL : mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
