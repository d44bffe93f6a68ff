// Stand-in for the Baidu Map SDK's Projection: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;

/**
 * Between map points and view pixels, in Web Mercator: the world is 256 * 2^zoom pixels wide and
 * the map's target is at the view's centre.
 */
public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    static double worldX(double longitude, float zoom) {
        return (longitude + 180) / 360 * 256 * Math.pow(2, zoom);
    }

    static double worldY(double latitude, float zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
    }

    /** The view's size, or the screen's before the view is laid out. */
    int width() {
        int width = map.view.getWidth();
        return width > 0 ? width : metrics().widthPixels;
    }

    int height() {
        int height = map.view.getHeight();
        return height > 0 ? height : metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return map.view.getResources().getDisplayMetrics();
    }

    public Point toScreenLocation(LatLng point) {
        MapStatus status = map.getMapStatus();
        double x = worldX(point.longitude, status.zoom) - worldX(status.target.longitude, status.zoom) + width() / 2.0;
        double y = worldY(point.latitude, status.zoom) - worldY(status.target.latitude, status.zoom) + height() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double world = 256 * Math.pow(2, status.zoom);
        double x = worldX(status.target.longitude, status.zoom) + point.x - width() / 2.0;
        double y = worldY(status.target.latitude, status.zoom) + point.y - height() / 2.0;
        double longitude = x / world * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(latitude, longitude);
    }
}
