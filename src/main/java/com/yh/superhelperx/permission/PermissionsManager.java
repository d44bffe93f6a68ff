/*
 * Asks for runtime permissions and reports to a PermissionsResultAction. Permissions already
 * granted answer onGranted at once; otherwise the missing ones are requested from the activity and
 * the action waits until the activity passes the result on through onRequestPermissionsResult. A
 * waiting action is answered (and forgotten) as soon as a result refuses one of its permissions
 * (onDenied with the first refused) or leaves all of them granted (onGranted).
 */
package com.yh.superhelperx.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionsManager {
    public static final int REQUEST_CODE = 0x7e57;
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    /**
     * Each waiting action with the permissions it still waits for.
     */
    public Map<PermissionsResultAction, Set<String>> pending = new LinkedHashMap<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public synchronized void requestPermissions(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        if (action != null) {
            pending.put(action, new HashSet<>(missing));
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public synchronized void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        for (PermissionsResultAction action : new ArrayList<>(pending.keySet())) {
            Set<String> waiting = pending.get(action);
            String denied = null;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (!waiting.contains(permissions[i])) {
                    continue;
                }
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    waiting.remove(permissions[i]);
                } else if (denied == null) {
                    denied = permissions[i];
                }
            }
            if (denied != null) {
                pending.remove(action);
                action.onDenied(denied);
            } else if (waiting.isEmpty()) {
                pending.remove(action);
                action.onGranted();
            }
        }
    }
}
