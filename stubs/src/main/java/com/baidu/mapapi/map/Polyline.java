// Stand-in for the Baidu Map SDK's Polyline: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** A line through points. */
public final class Polyline extends Overlay {
    List<LatLng> points;
    int width;
    int color;

    public List<LatLng> getPoints() {
        return points;
    }
}
