// Stand-in for the Baidu Map SDK's PolylineOptions: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Describes a line: at least two points, width in px, colour. */
public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;
    private int width = 5;
    private int color = 0xFF000000;

    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    @Override
    Overlay create() {
        if (points == null || points.size() < 2) {
            throw new IllegalArgumentException("Baidu map SDK: a polyline needs at least two points");
        }
        Polyline line = new Polyline();
        line.points = points;
        line.width = width;
        line.color = color;
        return line;
    }
}
