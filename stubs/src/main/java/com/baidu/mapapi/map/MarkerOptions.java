// Stand-in for the Baidu Map SDK's MarkerOptions: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Describes a marker; by default its icon's bottom centre sits on the point. */
public final class MarkerOptions extends OverlayOptions {
    public enum MarkerAnimateType {
        none, drop, grow, jump
    }

    private BitmapDescriptor icon;
    private LatLng position;
    private float anchorX = 0.5f;
    private float anchorY = 1f;
    private float rotate;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    /** How the marker appears; the stand-in's map shows it at once. */
    public MarkerOptions animateType(MarkerAnimateType type) {
        return this;
    }

    @Override
    Overlay create() {
        if (icon == null || position == null) {
            throw new IllegalArgumentException("Baidu map SDK: a marker needs an icon and a position");
        }
        Marker marker = new Marker();
        marker.icon = icon;
        marker.position = position;
        marker.anchorX = anchorX;
        marker.anchorY = anchorY;
        marker.rotate = rotate;
        return marker;
    }
}
