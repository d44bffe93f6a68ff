/*
 * Receives the outcome of a permission request: onGranted once every requested permission is
 * granted, or onDenied with the first permission the user refused.
 */
package com.yh.superhelperx.permission;

public abstract class PermissionsResultAction {

    public void onGranted() {
    }

    public void onDenied(String permission) {
    }
}
