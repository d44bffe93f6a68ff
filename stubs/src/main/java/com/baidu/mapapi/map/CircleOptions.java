// Stand-in for the Baidu Map SDK's CircleOptions: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Describes a circle: centre, radius in metres, fill colour. */
public final class CircleOptions extends OverlayOptions {
    private LatLng center;
    private int radius;
    private int fillColor = 0xFF000000;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    @Override
    Overlay create() {
        if (center == null) {
            throw new IllegalArgumentException("Baidu map SDK: a circle needs a center");
        }
        Circle circle = new Circle();
        circle.center = center;
        circle.radius = radius;
        circle.fillColor = fillColor;
        return circle;
    }
}
