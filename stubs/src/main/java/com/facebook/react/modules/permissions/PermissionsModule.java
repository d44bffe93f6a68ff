// Stand-in for React Native's PermissionsModule (JS's PermissionsAndroid): the real library needs the native bridge, which can't run on the JVM.
package com.facebook.react.modules.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The module "PermissionsAndroid": checks runtime permissions, and asks the user for those not held
 * through the current activity, which must be a PermissionAwareActivity (else the promise is
 * rejected with E_INVALID_ACTIVITY). Each permission answers "granted", "denied" or, when the
 * system won't ask again, "never_ask_again".
 */
public class PermissionsModule extends ReactContextBaseJavaModule implements PermissionListener {
    private final Map<Integer, Consumer<int[]>> waiting = new HashMap<>();
    private int nextRequestCode;

    public PermissionsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PermissionsAndroid";
    }

    @ReactMethod
    public void checkPermission(String permission, Promise promise) {
        promise.resolve(granted(permission));
    }

    @ReactMethod
    public void shouldShowRequestPermissionRationale(String permission, Promise promise) {
        PermissionAwareActivity activity = activity(promise);
        if (activity != null) {
            promise.resolve(activity.shouldShowRequestPermissionRationale(permission));
        }
    }

    @ReactMethod
    public void requestPermission(String permission, Promise promise) {
        request(new String[]{permission}, promise, answers -> promise.resolve(answers.get(permission)));
    }

    @ReactMethod
    public void requestMultiplePermissions(ReadableArray permissions, Promise promise) {
        String[] asked = new String[permissions.size()];
        for (int i = 0; i < asked.length; i++) {
            asked[i] = permissions.getString(i);
        }
        request(asked, promise, answers -> {
            WritableMap map = Arguments.createMap();
            for (Map.Entry<String, String> answer : answers.entrySet()) {
                map.putString(answer.getKey(), answer.getValue());
            }
            promise.resolve(map);
        });
    }

    /** Answers the permissions held at once; asks for the others and answers once the user has. */
    private void request(String[] permissions, Promise promise, Consumer<Map<String, String>> answer) {
        Map<String, String> answers = new LinkedHashMap<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            answers.put(permission, "granted");
            if (!granted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            answer.accept(answers);
            return;
        }
        PermissionAwareActivity activity = activity(promise);
        if (activity == null) {
            return;
        }
        int requestCode = nextRequestCode++;
        waiting.put(requestCode, results -> {
            for (int i = 0; i < missing.size(); i++) {
                String permission = missing.get(i);
                answers.put(permission, i < results.length && results[i] == PackageManager.PERMISSION_GRANTED ? "granted"
                        : activity.shouldShowRequestPermissionRationale(permission) ? "denied" : "never_ask_again");
            }
            answer.accept(answers);
        });
        activity.requestPermissions(missing.toArray(new String[0]), requestCode, this);
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Consumer<int[]> answer = waiting.remove(requestCode);
        if (answer != null) {
            answer.accept(grantResults);
        }
        return waiting.isEmpty();
    }

    /**
     * Whether the permission is held is always read with checkSelfPermission, with no check of the
     * Android version, unlike React Native, which on versions before 6.0 reads the install-time
     * grant and answers request calls without asking the user.
     */
    private boolean granted(String permission) {
        return getReactApplicationContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private PermissionAwareActivity activity(Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity instanceof PermissionAwareActivity) {
            return (PermissionAwareActivity) activity;
        }
        promise.reject("E_INVALID_ACTIVITY", activity == null ? "There is no current activity to ask for permissions"
                : "The current activity does not implement PermissionAwareActivity");
        return null;
    }
}
