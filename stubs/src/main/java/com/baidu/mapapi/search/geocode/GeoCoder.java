// Stand-in for the Baidu Map SDK's GeoCoder: the real SDK is a vendor AAR querying Baidu's online service, not reachable here.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Reverse geocoding from the known places (Places): the nearest one within 1 km gives the address
 * and the description "<name>附近<n>米", the places within 1 km are listed; with none the result is
 * RESULT_NOT_FOUND. Results reach the listener later on the main thread, none after destroy.
 */
public class GeoCoder {
    static final double RANGE = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
        SDKInitializer.getContext();
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** False when the option has no point or the coder is destroyed. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        List<PoiInfo> near = Places.near(option.location, RANGE);
        if (near.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            PoiInfo nearest = near.get(0);
            long metres = Math.round(com.baidu.mapapi.utils.DistanceUtil.getDistance(option.location, nearest.location));
            result.address = nearest.address;
            result.sematicDescription = nearest.name + "附近" + metres + "米";
            result.poiList = near.subList(0, Math.min(option.pageSize, near.size()));
        }
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
