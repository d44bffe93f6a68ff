// Stand-in for the Baidu Map SDK's ReverseGeoCodeOption: the real SDK is a vendor AAR with native search engines, in no registry here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/** What to look up: a point, and how many nearby places to list (10 by default). */
public class ReverseGeoCodeOption {
    LatLng location;
    int pageSize = 10;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public ReverseGeoCodeOption pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /** The answer's format version; the stand-in has one. */
    public ReverseGeoCodeOption newVersion(int version) {
        return this;
    }
}
