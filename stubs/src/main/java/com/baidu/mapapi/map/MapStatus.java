// Stand-in for the Baidu Map SDK's MapStatus: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Where the map looks: its centre and zoom level (3 to 21). */
public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = Float.isNaN(zoom) ? zoom : Math.max(3f, Math.min(21f, zoom));
    }

    /** This status applied over the current one: a part the builder left unset is kept. */
    MapStatus over(MapStatus current) {
        return new MapStatus(target != null ? target : current.target, Float.isNaN(zoom) ? current.zoom : zoom);
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
