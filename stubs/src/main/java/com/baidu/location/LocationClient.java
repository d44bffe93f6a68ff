// Stand-in for the Baidu Location SDK's LocationClient: the real SDK is a vendor AAR using the device's GPS and Baidu's online service, not here.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates the device once per start or restart and hands the fix to the listeners later on the
 * main thread. There is no GPS: the device is where the system property location.fix says
 * ("lat,lng" or "lat,lng,radius"). Without a location permission the fix is TypeServerError,
 * without the property TypeCriteriaException; with an address wanted, the city and address are
 * those of the nearest known place (Places) within 50 km. As in the real SDK, the client can't be
 * made before setAgreePrivacy(true).
 */
public class LocationClient {
    public static final String FIX_PROPERTY = "location.fix";
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public static void setAgreePrivacy(boolean agreed) {
        privacyAgreed = agreed;
    }

    public LocationClient(Context context) throws Exception {
        if (!privacyAgreed) {
            throw new Exception("Baidu location SDK: the user has not agreed to the privacy policy (setAgreePrivacy)");
        }
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        locate();
    }

    public void restart() {
        started = true;
        locate();
    }

    public void stop() {
        started = false;
    }

    private void locate() {
        final BDLocation location = fix();
        handler.post(() -> {
            if (started) {
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation fix() {
        BDLocation location = new BDLocation();
        boolean permitted = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        String fix = System.getProperty(FIX_PROPERTY, "").trim();
        if (!permitted) {
            location.locType = BDLocation.TypeServerError;
            return location;
        }
        if (fix.isEmpty()) {
            location.locType = BDLocation.TypeCriteriaException;
            return location;
        }
        String[] parts = fix.split(",");
        location.locType = BDLocation.TypeGpsLocation;
        location.latitude = Double.parseDouble(parts[0].trim());
        location.longitude = Double.parseDouble(parts[1].trim());
        location.radius = parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 30f;
        if (option.needAddress) {
            List<PoiInfo> near = Places.near(new LatLng(location.latitude, location.longitude), 50000);
            if (!near.isEmpty()) {
                location.city = near.get(0).city;
                location.addrStr = near.get(0).address;
            }
        }
        return location;
    }
}
