// Stand-in for React Native's PermissionListener: the real library needs the native bridge, which can't run on the JVM.
package com.facebook.react.modules.core;

public interface PermissionListener {
    /** Returns true when the listener handled the result and can be dropped. */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
