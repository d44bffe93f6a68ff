/*
 * A device's timer/period/cycle task list as JSON text.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

public class BLQueryTaskResult extends BLBaseResult {
    public String taskList;

    public String getTaskList() {
        return taskList;
    }

    public void setTaskList(String taskList) {
        this.taskList = taskList;
    }

}
