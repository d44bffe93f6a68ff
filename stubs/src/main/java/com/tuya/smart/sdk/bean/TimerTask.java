// Stand-in for the Tuya Home SDK's TimerTask (closed cloud SDK, not served): the timers of one task.
package com.tuya.smart.sdk.bean;

import java.util.ArrayList;

public class TimerTask {
    public String taskName;
    private final ArrayList<Timer> timerList = new ArrayList<>();

    public ArrayList<Timer> getTimerList() {
        return timerList;
    }
}
