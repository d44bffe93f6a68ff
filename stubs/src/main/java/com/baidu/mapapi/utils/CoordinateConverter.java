// Stand-in for the Baidu Map SDK's CoordinateConverter: the real SDK is a vendor AAR with native engines, in no registry here.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts a point from another coordinate system into the map's. The stand-in's plain map and its
 * searches all work in the coordinates they are given, so there is no datum to shift to and the
 * point comes back as it was.
 */
public class CoordinateConverter {
    public enum CoordType {
        GPS, COMMON
    }

    private LatLng point;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.point = point;
        return this;
    }

    /** Null when no point was given. */
    public LatLng convert() {
        return point == null ? null : new LatLng(point.latitude, point.longitude);
    }
}
