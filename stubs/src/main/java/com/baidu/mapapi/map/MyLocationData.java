// Stand-in for the Baidu Map SDK's MyLocationData: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

/** The user's own position shown on the map, with its accuracy radius in metres. */
public class MyLocationData {
    public final double latitude;
    public final double longitude;
    public final float accuracy;

    MyLocationData(double latitude, double longitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public static class Builder {
        private double latitude;
        private double longitude;
        private float accuracy;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(latitude, longitude, accuracy);
        }
    }
}
