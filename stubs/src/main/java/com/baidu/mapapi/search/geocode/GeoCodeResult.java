// Stand-in for the Baidu Map SDK's GeoCodeResult: the real SDK is a vendor AAR with native search engines, in no registry here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** The result of an address search; the app asks for none. */
public class GeoCodeResult extends SearchResult {
}
