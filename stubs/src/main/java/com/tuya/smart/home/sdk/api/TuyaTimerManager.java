// Stand-in for the Tuya Home SDK's timer manager (closed cloud SDK, not served): device timers kept in standin.TuyaCloud.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.TimerTask;

import java.util.List;

import standin.TuyaCloud;

public class TuyaTimerManager {
    /**
     * type is not used here or in updateTimerStatus, while the SDK uses it to tell a device's
     * timers from a group's.
     */
    public void getTimerList(String taskName, String devId, TimerDeviceTypeEnum type, ITuyaDataCallback<TimerTask> callback) {
        TimerTask task = new TimerTask();
        task.taskName = taskName;
        if (Cloud.run(callback::onError, () -> task.getTimerList().addAll(TuyaCloud.timers(taskName, devId)))) {
            callback.onSuccess(task);
        }
    }

    public void addTimer(TuyaTimerBuilder b, IResultCallback callback) {
        if (Cloud.run(callback::onError, () -> TuyaCloud.putTimer(b.taskName, b.devId, b.actions, b.loops, b.aliasName, b.status, b.appPush, 0))) {
            callback.onSuccess();
        }
    }

    public void updateTimer(TuyaTimerBuilder b, IResultCallback callback) {
        if (Cloud.run(callback::onError, () -> {
            if (b.timerId == 0) {
                throw new TuyaCloud.Fail("TIMER_NOT_EXIST", "no timer id");
            }
            TuyaCloud.putTimer(b.taskName, b.devId, b.actions, b.loops, b.aliasName, b.status, b.appPush, b.timerId);
        })) {
            callback.onSuccess();
        }
    }

    public void updateTimerStatus(String devId, TimerDeviceTypeEnum type, List<String> timerIds, TimerUpdateEnum update, IResultCallback callback) {
        int status = update == TimerUpdateEnum.OPEN ? 1 : update == TimerUpdateEnum.CLOSE ? 0 : -1;
        if (Cloud.run(callback::onError, () -> TuyaCloud.timerStatus(devId, timerIds, status))) {
            callback.onSuccess();
        }
    }
}
