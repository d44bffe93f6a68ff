// Stand-in for the Baidu Map SDK's OnGetPoiSearchResultListener: the real SDK is a vendor AAR with native search engines, in no registry here.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    @Deprecated
    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiDetailResult(PoiDetailSearchResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
