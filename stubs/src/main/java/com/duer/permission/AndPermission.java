// Stand-in for the DuerOS fork of AndPermission (com.duer.permission, obfuscated, not served).
// It checks grants with the framework; a request reports the grants as they stand (the real one shows the
// system prompt from a transparent activity first); the settings dialog is a plain AlertDialog that opens the app's settings.
package com.duer.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    /** Whether every permission is granted (an empty name never is). */
    public static boolean hasPermission(Context context, String... permissions) {
        return hasPermission(context, Arrays.asList(permissions));
    }

    public static boolean hasPermission(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (permission == null || permission.isEmpty()
                    || context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** A permission request: requestCode(code), permission(permissions...), callback(listener), start(). */
    public static Request with(Context context) {
        return new Request(context);
    }

    /** The dialog that sends the user to the app's settings after a refusal. */
    public static SettingDialog defaultSettingDialog(Context context, int theme, int positiveRes, int negativeRes) {
        return new SettingDialog(context, theme, positiveRes, negativeRes);
    }

    public static class Request {
        private final Context context;
        private int requestCode;
        private String[] permissions = new String[0];
        private PermissionListener listener;

        Request(Context context) {
            this.context = context;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request callback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                (AndPermission.hasPermission(context, permission) ? granted : denied).add(permission);
            }
            if (listener == null) {
                return;
            }
            if (denied.isEmpty()) {
                listener.onSucceed(requestCode, granted);
            } else {
                listener.onFailed(requestCode, denied);
            }
        }
    }

    public static class SettingDialog {
        private final AlertDialog.Builder builder;

        SettingDialog(final Context context, int theme, int positiveRes, int negativeRes) {
            builder = new AlertDialog.Builder(context, theme)
                    .setPositiveButton(positiveRes, (dialog, which) -> context.startActivity(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                    .setNegativeButton(negativeRes, null);
        }

        public SettingDialog setTitle(int titleRes) {
            builder.setTitle(titleRes);
            return this;
        }

        public SettingDialog setMessage(int messageRes) {
            builder.setMessage(messageRes);
            return this;
        }

        public void show() {
            builder.show();
        }
    }
}
