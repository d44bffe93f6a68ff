// Stand-in for React Native's PermissionAwareActivity: the real library needs the native bridge, which can't run on the JVM.
package com.facebook.react.modules.core;

/** A host activity that asks for runtime permissions for JS (PermissionsAndroid) and hands the answer to the listener. */
public interface PermissionAwareActivity {
    int checkSelfPermission(String permission);

    boolean shouldShowRequestPermissionRationale(String permission);

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
