// Stand-in for the Baidu Map SDK's MapPoi: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A named place the map itself shows; the stand-in's plain map shows none. */
public final class MapPoi {
    public String getName() {
        return null;
    }

    public LatLng getPosition() {
        return null;
    }
}
