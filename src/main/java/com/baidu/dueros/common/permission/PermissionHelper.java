/*
 * Checks and requests Android runtime permissions through AndPermission and reports each outcome
 * to a caller-supplied Listener. Every request method builds a PermissionListener and starts a
 * request tagged with one of the request-code constants, and its callbacks drop results that carry
 * any other code. A success callback checks the permissions again before calling onSucceed. Every
 * failure calls onFailed first and then calls AndPermission with the transparent dialog theme and
 * a permission string resource. requestPermission is the general form and is used for
 * READ_PHONE_STATE.
 */
package com.baidu.dueros.common.permission;

import android.Manifest;
import android.content.Context;

import com.baidu.dueros.common.R;
import com.duer.permission.AndPermission;
import com.duer.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请类
 */
public class PermissionHelper {

    /**
     * Each callback compares its code with one of these and returns silently on a mismatch, so the
     * values must stay distinct.
     */
    public static final int REQUEST_CODE_LOCATION = 100;
    public static final int REQUEST_CAMERA_AND_SD = 101;
    public static final int REQUEST_READ_PHONE_STATE = 102;


    /**
     * 是否有定位权限
     */
    public static boolean hasLocationPermission(Context context) {
        // Coarse and fine location are checked as one list, so the answer covers the pair.
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        return AndPermission.hasPermission(context, permissions);
    }

    /**
     * 动态申请定位权限
     */
    public static void requestLocationPermission(final Context context, final Listener listener) {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onSucceed(int code, List<String> grantedPermissions) {
                if (code != REQUEST_CODE_LOCATION) {
                    return;
                }
                // A success callback is not taken at its word: the permissions are checked again,
                // and only then does the Listener get onSucceed.
                if (hasLocationPermission(context)) {
                    listener.onSucceed();
                } else {
                    listener.onFailed();
                    // Unlike the onFailed path below, this failure path also passes the
                    // permission_title_permission_failed string through setTitle(...).
                    AndPermission.defaultSettingDialog(context, R.style.Theme_Transparent_Background_Dialog,
                            R.string.permission_setting, R.string.permission_cancel)
                            .setTitle(R.string.permission_title_permission_failed).setMessage(R.string.request_location_permission)
                            .show();
                }
            }

            @Override
            public void onFailed(int code, List<String> deniedPermissions) {
                if (code != REQUEST_CODE_LOCATION) {
                    return;
                }
                // listener must be non-null, or this line throws when the callback arrives; the
                // Listener is told before AndPermission is called.
                listener.onFailed();
                AndPermission.defaultSettingDialog(context, R.style.Theme_Transparent_Background_Dialog,
                        R.string.permission_setting, R.string.permission_cancel).setMessage(R.string.request_location_permission)
                        .show();
            }
        };

        // The code given here must match the checks in both callbacks, or every result is dropped
        // and the Listener never hears back.
        AndPermission.with(context).requestCode(REQUEST_CODE_LOCATION)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(permissionListener).start();
    }

    /**
     * 是否有拍照和sd卡权限
     */
    public static boolean hasCameraAndSdPermission(Context context) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        return AndPermission.hasPermission(context, permissions);
    }

    /**
     * 动态申请拍照和sd卡权限
     */
    public static void requestCameraAndSdPermission(final Context context, final Listener listener) {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onSucceed(int code, List<String> grantedPermissions) {
                if (code != REQUEST_CAMERA_AND_SD) {
                    return;
                }
                // Camera and storage must both be present for onSucceed, the same re-check as for
                // location.
                if (hasCameraAndSdPermission(context)) {
                    listener.onSucceed();
                } else {
                    listener.onFailed();
                    AndPermission.defaultSettingDialog(context, R.style.Theme_Transparent_Background_Dialog,
                            R.string.permission_setting, R.string.permission_cancel)
                            .setMessage(R.string.request_camera_permission).show();
                }
            }

            @Override
            public void onFailed(int code, List<String> deniedPermissions) {
                if (code != REQUEST_CAMERA_AND_SD) {
                    return;
                }
                listener.onFailed();
                AndPermission.defaultSettingDialog(context, R.style.Theme_Transparent_Background_Dialog,
                        R.string.permission_setting, R.string.permission_cancel)
                        .setMessage(R.string.request_camera_permission).show();
            }
        };

        AndPermission.with(context).requestCode(REQUEST_CAMERA_AND_SD)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(permissionListener).start();
    }

    /**
     * 是否有READ_PHONE_STATE权限
     */
    public static boolean hasReadPhoneStatePermission(Context context) {
        return hasPermission(context,  Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 动态申请READ_PHONE_STATE权限
     */
    public static void requestReadPhoneStatePermission(final Context context, final Listener listener) {
        // Delegates to the general form with a one-element array and the mobile-state string as
        // the failure resource.
        requestPermission(context, REQUEST_READ_PHONE_STATE, new String[]{
                Manifest.permission.READ_PHONE_STATE}, R.string.request_mobile_state_permission, listener);
    }

    /**
     * 是否有某一个权限
     */
    public static boolean hasPermission(Context context, String... permission) {
        return AndPermission.hasPermission(context, permission);
    }

    /**
     * 动态申请权限
     */
    public static void requestPermission(final Context context, final int reqCode, final String[] permissions,
                                         final int resId, final Listener listener) {
        // reqCode, permissions and resId are captured by the anonymous listener, so one set of
        // values drives the code filter, the re-check and the failure resource.
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onSucceed(int code, List<String> grantedPermissions) {
                if (code != reqCode) {
                    return;
                }
                // Re-checks the same array that was requested, so success is judged on exactly
                // those permissions.
                if (hasPermission(context,permissions)) {
                    listener.onSucceed();
                } else {
                    listener.onFailed();
                    AndPermission.defaultSettingDialog(context, R.style.Theme_Transparent_Background_Dialog,
                            R.string.permission_setting, R.string.permission_cancel).setMessage(resId).show();
                }
            }

            @Override
            public void onFailed(int code, List<String> deniedPermissions) {
                if (code != reqCode) {
                    return;
                }
                listener.onFailed();
                AndPermission.defaultSettingDialog(context, R.style.Theme_Transparent_Background_Dialog,
                        R.string.permission_setting, R.string.permission_cancel).setMessage(resId).show();
            }
        };

        AndPermission.with(context).requestCode(reqCode).permission(permissions).callback(permissionListener).start();
    }


    /**
     * Each matching result calls exactly one of these methods, with no detail of which permissions
     * were granted or denied.
     */
    public interface Listener {
        void onSucceed();

        void onFailed();
    }
}
