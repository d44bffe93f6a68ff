/*
 * Told while the timeline is dragged (window edges and cursor, in ms), when a drag settles on a
 * clip (its start and end and the cursor, in s; -1s when no clip is there) and when a touch starts.
 */
package com.tuya.smart.android.camera.timeline;

public interface OnBarMoveListener {
    void onBarMove(long screenLeftTime, long screenRightTime, long currentTime);

    void onBarMoveFinish(long startTime, long endTime, long currentTime);

    void onBarActionDown();
}
