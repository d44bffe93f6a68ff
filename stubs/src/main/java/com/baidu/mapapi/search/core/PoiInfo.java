// Stand-in for the Baidu Map SDK's PoiInfo: the real SDK is a vendor AAR with native search engines, in no registry here.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** A named place: its name, address, city and position. */
public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;

    @Override
    public String toString() {
        return "PoiInfo{name=" + name + ", address=" + address + ", city=" + city + ", location=" + location + "}";
    }
}
