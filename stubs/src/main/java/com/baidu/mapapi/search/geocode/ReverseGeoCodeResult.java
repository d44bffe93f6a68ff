// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult: the real SDK is a vendor AAR with native search engines, in no registry here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** What is at a point: the nearest place's address, a description of the spot and the places around. */
public class ReverseGeoCodeResult extends SearchResult {
    LatLng location;
    String address;
    String sematicDescription;
    List<PoiInfo> poiList;

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    @Override
    public String toString() {
        return "ReverseGeoCodeResult{error=" + error + ", location=" + location + ", address=" + address
                + ", sematicDescription=" + sematicDescription + ", poiList=" + poiList + "}";
    }
}
