/*
 * Drives the app under Robolectric the way Android and the app's JavaScript would: launches the
 * manifest's launcher activity, calls native modules as JS does (through the React Native
 * stand-in's JS side), follows every activity the app starts (creating and resuming it, stopping
 * the one below, destroying finished ones and handing their result to the one that started them
 * for it), shows the system's permission prompt (answered with
 * allow or deny), and clicks, types, presses back, waits and takes screenshots. It is the host's part only: it holds no app logic. AppStart and the tests use it.
 */
package com.valmevio.smartlife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.valmevio.smartlife.base.BaseApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppDriver {
    /** Everything the driver saw, one line each, in order. */
    public final List<String> out = new CopyOnWriteArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Application app;
    private int toastsSeen;
    private int screens;
    private ShadowActivity.PermissionsRequest promptSeen;
    private Activity promptOwner;
    /** Intents started for a result and not yet followed; then each such activity and who asked. */
    private final List<Intent> forResult = new ArrayList<>();
    private final Map<Activity, Activity> requesters = new HashMap<>();
    /** A screen outside the app (a system prompt) started for a result, and who asked. */
    private Intent outsideAsked;
    private Activity outsideRequester;

    public AppDriver() {
        app = BaseApplication.getApplicationInstance();
        instanceManager().setJsListener(out::add);
        // Robolectric keeps static state from test to test: a root view cached for an earlier
        // test's application is dropped and the main component preloaded again, as a new process would.
        ReactRootView cached = RNRootViewPreLoader.viewCache.get(MainActivity.MAIN_COMPONENT);
        if (cached != null && cached.getContext().getApplicationContext() != app) {
            RNRootViewPreLoader.viewCache.clear();
            RNRootViewPreLoader.preloadRootView(app, MainActivity.MAIN_COMPONENT);
        }
    }

    public static ReactInstanceManager instanceManager() {
        return BaseApplication.getApplicationInstance().getReactNativeHost().j();
    }

    /** Starts the enabled launcher entry of the manifest, as the home screen does. */
    public AppDriver launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("no launcher activity");
        }
        intent.setComponent(new ComponentName(app.getPackageName(), info.activityInfo.name));
        start(intent);
        return follow();
    }

    /** Calls a native module method as JS does; jsonArgs is a JSON array without the Promise or Callback. */
    public AppDriver js(String module, String method, String jsonArgs) {
        instanceManager().callJs(module, method, jsonArgs);
        return follow();
    }

    public AppDriver click(String idName) {
        View view = find(idName);
        if (!view.performClick()) {
            out.add("click " + idName + ": no listener");
        }
        return follow();
    }

    public AppDriver text(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        return follow();
    }

    /** Answers the system's permission prompt: every permission asked for is granted. */
    public AppDriver allow() {
        return answerPrompt(true);
    }

    /** Answers the system's permission prompt: every permission asked for is refused. */
    public AppDriver deny() {
        return answerPrompt(false);
    }

    private AppDriver answerPrompt(boolean granted) {
        if (promptOwner == null) {
            throw new IllegalStateException("no permission prompt is showing");
        }
        String[] permissions = promptSeen.requestedPermissions;
        int[] results = new int[permissions.length];
        if (granted) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            shadowOf(app).denyPermissions(permissions);
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Activity owner = promptOwner;
        promptOwner = null;
        owner.onRequestPermissionsResult(promptSeen.requestCode, permissions, results);
        return follow();
    }

    /** The screen outside the app (a system prompt, the camera, the album) waiting to answer; null for none. */
    public Intent waitingOutside() {
        return outsideRequester == null ? null : outsideAsked;
    }

    /** The screen outside the app that was started for a result (a system prompt) answers it. */
    public AppDriver answerOutside(int resultCode, Intent data) {
        if (outsideRequester == null) {
            throw new IllegalStateException("no screen outside the app is waiting for an answer");
        }
        Activity requester = outsideRequester;
        outsideRequester = null;
        shadowOf(requester).receiveResult(outsideAsked, resultCode, data);
        return follow();
    }

    public AppDriver back() {
        top().onBackPressed();
        return follow();
    }

    /** Lets time pass on the main looper, running what was posted meanwhile. */
    public AppDriver waitMs(long millis) {
        long end = System.currentTimeMillis() + millis;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Work on other threads (HTTP, MQTT) posts back to the main looper as it finishes.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        return follow();
    }

    /** Writes a PNG of the top activity's window to target/screens/NN-Activity.png. */
    public File screen() {
        Activity activity = top();
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 720;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        out.add("screen " + file.getPath());
        return file;
    }

    public Activity top() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity");
        }
        return stack.get(stack.size() - 1).get();
    }

    /** The live activities, bottom first, as simple class names. */
    public List<String> stack() {
        List<String> names = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            names.add(c.get().getClass().getSimpleName());
        }
        return names;
    }

    /** Runs posted work, starts what the app started and removes what it finished, until nothing changes. */
    public AppDriver follow() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            collectForResult();
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    continue; // the prompt itself, reported below
                }
                start(next);
                changed = true;
            }
            if (!stack.isEmpty()) {
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                if (request != null && request != promptSeen) {
                    promptSeen = request;
                    promptOwner = top();
                    out.add("permissions " + java.util.Arrays.toString(request.requestedPermissions));
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing() || c.get().isDestroyed()) {
                    stack.remove(i);
                    if (!c.get().isDestroyed()) {
                        c.pause().stop().destroy();
                    }
                    out.add("finish " + c.get().getClass().getName());
                    changed = true;
                    // Its result goes to the activity that started it for one, before that resumes.
                    Activity requester = requesters.remove(c.get());
                    if (requester != null && !requester.isDestroyed()) {
                        Intent data = shadowOf(c.get()).getResultIntent();
                        out.add("result " + requester.getClass().getName() + " " + shadowOf(c.get()).getResultCode() + (data == null ? "" : extras(data)));
                        shadowOf(requester).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), data);
                    }
                    if (i == stack.size() && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).start().resume().postResume();
                    }
                }
            }
            reportToasts();
            if (!changed) {
                break;
            }
        }
        return this;
    }

    /** Moves the intents started for a result since the last look into forResult. */
    private void collectForResult() {
        ShadowActivity.IntentForResult asked;
        while (!stack.isEmpty() && (asked = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            // Robolectric lists plain starts too, with no request code: only a request code asks for a result.
            if (asked.requestCode >= 0) {
                forResult.add(asked.intent);
            }
        }
    }

    private void start(Intent intent) {
        collectForResult();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                // A system screen, such as the settings: Android would open it outside the app.
                out.add("start " + intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "") + extras(intent) + " (outside the app)");
                if (!stack.isEmpty() && forResult.removeIf(asked -> asked == intent || asked.filterEquals(intent))) {
                    outsideAsked = intent;
                    outsideRequester = top();
                }
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        String className = component.getClassName();
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
            if (info.targetActivity != null) {
                className = info.targetActivity;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not one of the app's own activities, such as a system settings screen.
            out.add("start " + (intent.getAction() != null ? intent.getAction() : className) + extras(intent) + " (outside the app)");
            if (!stack.isEmpty() && forResult.removeIf(asked -> asked == intent || asked.filterEquals(intent))) {
                outsideAsked = intent;
                outsideRequester = top();
            }
            return;
        }
        out.add("start " + className + extras(intent));
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(className).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (!below.get().isFinishing()) {
                below.pause();
            }
        }
        Activity requester = !stack.isEmpty() && forResult.removeIf(asked -> asked == intent || asked.filterEquals(intent)) ? top() : null;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (requester != null) {
            requesters.put(controller.get(), requester);
        }
        stack.add(controller);
        controller.setup();
        if (stack.size() > 1) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 2);
            if (!below.get().isFinishing() && !below.get().isDestroyed()) {
                below.stop();
            }
        }
    }

    private static String extras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder(" {");
        for (String key : new TreeSet<>(extras.keySet())) {
            if (text.length() > 2) {
                text.append(", ");
            }
            text.append(key).append('=').append(extras.get(key));
        }
        return text.append('}').toString();
    }

    private void reportToasts() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.add("toast " + toastText(toasts.get(toastsSeen)));
        }
    }

    /** The text a toast was made with; Robolectric keeps it in the toast's shadow only. */
    private static String toastText(Toast toast) {
        try {
            java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(org.robolectric.shadow.api.Shadow.extract(toast)));
        } catch (ReflectiveOperationException e) {
            return ShadowToast.getTextOfLatestToast();
        }
    }

    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        View view = top().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
        }
        return view;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
