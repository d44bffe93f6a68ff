// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** The status changes the app asks for. */
public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map) {
                return status.over(map.getMapStatus());
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return newMapStatus(new MapStatus(target, zoom));
    }

    /** Centres on the bounds at the largest zoom that fits them inside the view less the paddings (px). */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int left, final int top, final int right, final int bottom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map) {
                Projection projection = map.getProjection();
                int width = Math.max(1, projection.width() - left - right);
                int height = Math.max(1, projection.height() - top - bottom);
                float zoom = 21f;
                while (zoom > 3f) {
                    double spanX = Projection.worldX(bounds.northeast.longitude, zoom) - Projection.worldX(bounds.southwest.longitude, zoom);
                    double spanY = Projection.worldY(bounds.southwest.latitude, zoom) - Projection.worldY(bounds.northeast.latitude, zoom);
                    if (spanX <= width && spanY <= height) {
                        break;
                    }
                    zoom -= 0.5f;
                }
                return new MapStatus(bounds.getCenter(), zoom);
            }
        };
    }
}
