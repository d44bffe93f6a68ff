// Stand-in for Tuya's scene SDK constants (closed cloud SDK, not served; a Kotlin file's top-level value there, imported as com.tuya.smart.scene.model.constant.deviceTypeActionArray): the executors that act on one device.
package com.tuya.smart.scene.model;

public final class constant {
    public static final String[] deviceTypeActionArray = {"dpIssue", "irIssue", "irIssueVii"};

    private constant() {
    }
}
