// Stand-in for Tuya's round-corner component interface (closed UI kit, not served): radii in dp, or in the given TypedValue unit.
package com.tuya.smart.uicommoncomponents.api;

public interface ITYCommonRoundCorner {
    void setCornerRadius(float radius);

    void setCornerRadius(float radius, int unit);

    void setCornerRadii(float[] radii);

    void setCornerRadii(float[] radii, int unit);
}
