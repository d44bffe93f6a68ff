// Stand-in for the Baidu Map SDK's PoiDetailSearchResult: the real SDK is a vendor AAR with native search engines, in no registry here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** A kind of POI result the app asks for none of. */
public class PoiDetailSearchResult extends SearchResult {
}
