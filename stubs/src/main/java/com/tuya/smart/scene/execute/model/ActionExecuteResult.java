// Stand-in for Tuya's scene SDK action result (closed cloud SDK, not served): one action, its state, and whether it waits behind a delay.
package com.tuya.smart.scene.execute.model;

import com.tuya.smart.scene.model.action.SceneAction;

public final class ActionExecuteResult {
    public final boolean underDelay;
    public final SceneAction action;
    public final ActionExecuteStatus executeStatus;

    public ActionExecuteResult(boolean underDelay, SceneAction action, ActionExecuteStatus executeStatus) {
        this.underDelay = underDelay;
        this.action = action;
        this.executeStatus = executeStatus;
    }

    @Override
    public String toString() {
        return action + "=" + executeStatus + (underDelay ? "(delayed)" : "");
    }
}
