// Stand-in for the permission library the DuerOS code uses (an obfuscated fork of AndPermission 1.x, not in the tree or any registry); members are named as the code calls them.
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

/**
 * Checks permissions (a = hasPermission), makes requests (b = with) and shows the dialog that sends
 * the user to the app's settings (a(context, theme, positive, negative)). A request answers from
 * the permissions the app holds: this stand-in has no prompt activity of its own.
 */
public class AndPermission {

    /** hasPermission: whether every one is granted. */
    public static boolean a(Context context, String... permissions) {
        return a(context, Arrays.asList(permissions));
    }

    /** hasPermission for a list. */
    public static boolean a(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** with: a request from this context. */
    public static Request b(Context context) {
        return new Request(context);
    }

    /** The settings dialog: theme, positive and negative button texts. */
    public static SettingDialog a(Context context, int theme, int positive, int negative) {
        return new SettingDialog(context, theme, positive, negative);
    }

    /** A permission request; a = requestCode / permission / callback. */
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

        /** Tells the listener which permissions are granted and which are not. */
        public void start() {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (listener == null) {
                return;
            }
            if (denied.isEmpty()) {
                listener.onSucceed(requestCode, Arrays.asList(permissions));
            } else {
                listener.onFailed(requestCode, denied);
            }
        }
    }

    /** c = title, a(int) = message, a() = show. */
    public static class SettingDialog {
        private final AlertDialog.Builder builder;

        SettingDialog(Context context, int theme, int positive, int negative) {
            builder = new AlertDialog.Builder(context, theme)
                    .setPositiveButton(positive, (dialog, which) -> context.startActivity(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                    .setNegativeButton(negative, null);
        }

        public SettingDialog c(int title) {
            builder.setTitle(title);
            return this;
        }

        public SettingDialog a(int message) {
            builder.setMessage(message);
            return this;
        }

        public void a() {
            builder.show();
        }
    }
}
