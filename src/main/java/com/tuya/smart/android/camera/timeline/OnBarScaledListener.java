/*
 * Told while the timeline is pinched and when the pinch ends (window edges and cursor, in ms).
 */
package com.tuya.smart.android.camera.timeline;

public interface OnBarScaledListener {
    void onBarScaled(long screenLeftTime, long screenRightTime, long currentTime);

    void onBarScaleFinish(long screenLeftTime, long screenRightTime, long currentTime);
}
