// Stand-in for Tuya's scene SDK action bean (closed cloud SDK, not served): what one scene action does to which entity.
package com.tuya.smart.scene.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

public class SceneAction {
    /** A device id, or a group id in digits for "deviceGroupDpIssue". */
    public String entityId;
    /** "dpIssue", "irIssue", "irIssueVii", "deviceGroupDpIssue", "delay", "ruleTrigger", ... */
    public String actionExecutor;
    /** The executor's settings, e.g. {"minutes": "1", "seconds": "30"} for a delay. */
    public Map<String, Object> executorProperty = new LinkedHashMap<>();
    /** The action's device was deleted. */
    public boolean devDelMark;

    public SceneAction() {
    }

    public SceneAction(String actionExecutor, String entityId) {
        this.actionExecutor = actionExecutor;
        this.entityId = entityId;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getActionExecutor() {
        return actionExecutor;
    }

    public Map<String, Object> getExecutorProperty() {
        return executorProperty;
    }

    public boolean isDevDelMark() {
        return devDelMark;
    }

    @Override
    public String toString() {
        return actionExecutor + ":" + entityId;
    }
}
