// Stand-in for the Baidu Map SDK's PoiResult: the real SDK is a vendor AAR with native search engines, in no registry here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** The places found; null when none. */
public class PoiResult extends SearchResult {
    List<PoiInfo> allPoi;

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    @Override
    public String toString() {
        return "PoiResult{error=" + error + ", allPoi=" + allPoi + "}";
    }
}
