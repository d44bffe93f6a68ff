// Stand-in for the Baidu Map SDK's OnGetGeoCoderResultListener: the real SDK is a vendor AAR with native search engines, in no registry here.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
