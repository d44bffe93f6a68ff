// Stand-in for the Baidu place database behind geocoding, POI search and location addresses: the real one is Baidu's online service, not reachable here.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The places the stand-in's searches know: each one given with add (as a test or start script does,
 * since there is no online database), then found by distance from a point (reverse geocoding, the
 * location's city) or by city and keyword (POI search).
 */
public class Places {
    private static final List<PoiInfo> places = new CopyOnWriteArrayList<>();

    /** Makes a place known; address is the full address, with its city in it. */
    public static void add(String name, String address, String city, double latitude, double longitude) {
        PoiInfo place = new PoiInfo();
        place.name = name;
        place.address = address;
        place.city = city;
        place.location = new LatLng(latitude, longitude);
        places.add(place);
    }

    public static void clear() {
        places.clear();
    }

    /** The places within radius metres of the point, nearest first. */
    public static List<PoiInfo> near(final LatLng point, double radius) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : places) {
            if (DistanceUtil.getDistance(point, place.location) <= radius) {
                found.add(copy(place));
            }
        }
        found.sort(Comparator.comparingDouble(p -> DistanceUtil.getDistance(point, p.location)));
        return found;
    }

    /** The places of the city whose name or address holds the keyword, in the order added. */
    public static List<PoiInfo> search(String city, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : places) {
            boolean inCity = city != null && place.city != null && (place.city.contains(city) || city.contains(place.city));
            if (inCity && keyword != null && !keyword.isEmpty() && (place.name.contains(keyword) || place.address.contains(keyword))) {
                found.add(copy(place));
            }
        }
        return found;
    }

    private static PoiInfo copy(PoiInfo place) {
        PoiInfo info = new PoiInfo();
        info.name = place.name;
        info.address = place.address;
        info.city = place.city;
        info.location = place.location;
        return info;
    }
}
