// Stand-in for Tuya's scene SDK scene being run (closed cloud SDK, not served).
package com.tuya.smart.scene.execute.model;

import com.tuya.smart.scene.model.action.SceneAction;

import java.util.ArrayList;
import java.util.List;

public class ExecuteScene {
    public String sceneId;
    public List<SceneAction> actions = new ArrayList<>();
    /** Runs on the gateway (a local scene); null when unknown. */
    public Boolean newLocalScene;

    public String getSceneId() {
        return sceneId;
    }

    public List<SceneAction> getActions() {
        return actions;
    }

    public Boolean getNewLocalScene() {
        return newLocalScene;
    }
}
