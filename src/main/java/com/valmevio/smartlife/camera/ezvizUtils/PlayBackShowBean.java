/*
 * Display state for one playback row: a time label and whether the adapter shows the timeline
 * strip for that row.
 */
package com.valmevio.smartlife.camera.ezvizUtils;

public class PlayBackShowBean {

    public String timeText;
    public boolean timeLineVisible;

    public String getTimeText() {
        return timeText;
    }

    public boolean getTimeLineVisible() {
        return timeLineVisible;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setTimeLineVisible(boolean timeLineVisible) {
        this.timeLineVisible = timeLineVisible;
    }
}
