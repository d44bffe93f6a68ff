// Stand-in for the Baidu Map SDK's Marker: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** An icon at a point, anchored at (anchorX, anchorY) of the icon and turned by rotate degrees. */
public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    float anchorX;
    float anchorY;
    float rotate;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        invalidate();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        invalidate();
    }

    public float getRotate() {
        return rotate;
    }

    private void invalidate() {
        if (map != null) {
            map.view.invalidate();
        }
    }
}
