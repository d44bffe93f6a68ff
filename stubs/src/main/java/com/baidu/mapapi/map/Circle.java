// Stand-in for the Baidu Map SDK's Circle: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A filled circle of a radius in metres. */
public final class Circle extends Overlay {
    LatLng center;
    int radius;
    int fillColor;

    public LatLng getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }
}
