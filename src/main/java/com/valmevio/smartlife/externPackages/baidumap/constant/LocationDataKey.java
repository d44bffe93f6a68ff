/*
 * Defines the string keys for the latitude, longitude, altitude and direction values of location
 * data.
 */
package com.valmevio.smartlife.externPackages.baidumap.constant;

public interface LocationDataKey {

    String LATITUDE = "latitude";

    String LONGITUDE = "longitude";

    String ALTITUDE = "altitude";

    String DIRECTION = "direction";

}
