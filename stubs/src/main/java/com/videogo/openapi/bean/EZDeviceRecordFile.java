// Stand-in for the EZVIZ open SDK's record-file bean (closed SDK with native players, not served): one record on a camera's card, from its start to its stop.
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZDeviceRecordFile {
    private Calendar startTime;
    private Calendar stopTime;

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }
}
