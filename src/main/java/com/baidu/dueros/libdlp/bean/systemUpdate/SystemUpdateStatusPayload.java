/*
 * Payload bean for a system update status: a state string, a message, and the current and target
 * versions, each with a description string.
 */
package com.baidu.dueros.libdlp.bean.systemUpdate;

import com.baidu.dueros.libdlp.bean.Payload;

public class SystemUpdateStatusPayload extends Payload {

    /**
     * All fields are public and may be null; the getters and setters only read and write them, so
     * a value set directly on a field is what the matching getter returns.
     */
    public String state;
    public String message;
    public String currentVersion;
    public String currentVersionDesc;
    public String targetVersion;
    public String targetVersionDesc;

    public String getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getCurrentVersionDesc() {
        return currentVersionDesc;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public String getTargetVersionDesc() {
        return targetVersionDesc;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setCurrentVersionDesc(String currentVersionDesc) {
        this.currentVersionDesc = currentVersionDesc;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public void setTargetVersionDesc(String targetVersionDesc) {
        this.targetVersionDesc = targetVersionDesc;
    }
}
