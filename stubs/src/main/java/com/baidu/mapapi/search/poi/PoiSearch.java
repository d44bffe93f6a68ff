// Stand-in for the Baidu Map SDK's PoiSearch: the real SDK is a vendor AAR querying Baidu's online service, not reachable here.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * POI search in a city over the known places (Places): those of the city whose name or address
 * holds the keyword, at most pageCapacity; with none the result is RESULT_NOT_FOUND. Results reach
 * the listener later on the main thread, none after destroy.
 */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
        SDKInitializer.getContext();
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** False when the option has no city or keyword, or the search is destroyed. */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null || option.city == null || option.keyword == null) {
            return false;
        }
        final PoiResult result = new PoiResult();
        List<PoiInfo> found = Places.search(option.city, option.keyword);
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allPoi = found.subList(0, Math.min(option.pageCapacity, found.size()));
        }
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
