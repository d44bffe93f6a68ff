// Stand-in for the Baidu Map SDK's Overlay: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

/** Something drawn on the map: a marker, circle or line. */
public abstract class Overlay {
    BaiduMap map;

    /** Takes the overlay off its map. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
