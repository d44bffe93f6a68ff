/*
 * Told while the selection box's handles are dragged: the selected range in seconds.
 */
package com.tuya.smart.android.camera.timeline;

public interface OnSelectedTimeListener {
    void onDragging(long selectStartTime, long selectEndTime);
}
