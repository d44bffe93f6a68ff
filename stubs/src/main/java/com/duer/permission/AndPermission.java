// Stand-in for the DuerOS fork of AndPermission (com.duer.permission, obfuscated, not served): members named as
// called. It checks grants with the framework; a request reports the grants as they stand (the real one shows the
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
    public static boolean a(Context context, String... permissions) {
        return a(context, Arrays.asList(permissions));
    }

    public static boolean a(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (permission == null || permission.isEmpty()
                    || context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** A permission request: a(code), a(permissions...), a(listener), start(). */
    public static Request b(Context context) {
        return new Request(context);
    }

    /** The dialog that sends the user to the app's settings after a refusal. */
    public static SettingDialog a(Context context, int theme, int positiveRes, int negativeRes) {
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

        public Request a(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request a(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request a(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                (AndPermission.a(context, permission) ? granted : denied).add(permission);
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

        /** Title. */
        public SettingDialog c(int titleRes) {
            builder.setTitle(titleRes);
            return this;
        }

        /** Message. */
        public SettingDialog a(int messageRes) {
            builder.setMessage(messageRes);
            return this;
        }

        /** Shows it. */
        public void a() {
            builder.show();
        }
    }
}
