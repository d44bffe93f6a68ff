// Stand-in for Tuya's scene SDK action result states (closed cloud SDK, not served).
package com.tuya.smart.scene.execute.model;

public enum ActionExecuteStatus {
    EXECUTE_ACTION_RESULT_LOADING,
    EXECUTE_ACTION_RESULT_SUCCESS,
    EXECUTE_ACTION_RESULT_OFFLINE,
    EXECUTE_ACTION_RESULT_TIME_OUT,
    EXECUTE_ACTION_RESULT_REMOVE,
    EXECUTE_ACTION_RESULT_DELAY
}
