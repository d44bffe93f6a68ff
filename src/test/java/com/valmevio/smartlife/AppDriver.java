/*
 * Drives the app under Robolectric the way Android and the app's JavaScript would. As the phone: it
 * installs the app with its install-time (normal) permissions granted, has the phone's own screens
 * (settings, camera, album, cropper, contacts, dialer, messages, browser) and contacts provider,
 * launches the manifest's launcher activity and follows every activity the app starts (creating and
 * resuming it, stopping the one below, destroying finished ones, restarting the one returned to and
 * handing it the result it asked for); an explicit Intent for a class the manifest does not declare
 * fails with ActivityNotFoundException. It creates and starts the services the app starts, turns the
 * phone for a screen that asks for another orientation, shows the system's permission prompt
 * (answered with allow or deny) and lets the outside screens started for a result answer (answer,
 * pick); it presses home and back, clicks and touches what a user can, types, waits and takes screenshots. As JS: it calls native
 * modules and shows and commands views through the UIManager (through the React Native stand-in's JS
 * side). It is the host's part only: it holds no app logic. AppStart and the tests use it.
 */
package com.valmevio.smartlife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.valmevio.smartlife.base.BaseApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PhoneContacts;

public class AppDriver {
    /** How far the clock moves at a time while waiting, with as much real time between for other threads. */
    private static final long STEP_MS = 20;
    /** The phone's own screens an implicit Intent of the app reaches: package, action, then data schemes ("tel:"), authorities or types. */
    private static final String[][] PHONE_SCREENS = {
            {"com.android.settings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:"},
            {"com.android.settings", Settings.ACTION_WIFI_SETTINGS},
            {"com.android.settings", Settings.ACTION_LOCATION_SOURCE_SETTINGS},
            {"com.android.settings", BluetoothAdapter.ACTION_REQUEST_ENABLE},
            {"com.android.camera", MediaStore.ACTION_IMAGE_CAPTURE},
            {"com.android.gallery", Intent.ACTION_PICK, "image/*"},
            {"com.android.gallery", "com.android.camera.action.CROP", "image/*"},
            {"com.android.contacts", Intent.ACTION_PICK, "content://" + ContactsContract.AUTHORITY},
            {"com.android.dialer", Intent.ACTION_DIAL, "tel:"},
            {"com.android.mms", Intent.ACTION_SENDTO, "smsto:"},
            {"com.android.browser", Intent.ACTION_VIEW, "http:", "https:"},
    };
    /** The platform's normal permissions, read once from its manifest. */
    private static Set<String> normalPermissions;

    /** Everything the driver saw, one line each, in order. */
    public final List<String> out = new CopyOnWriteArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private final Application app;
    private int toastsSeen;
    private int screens;
    private int startIds;
    private int pictures;
    private ShadowActivity.PermissionsRequest promptSeen;
    private ActivityController<? extends Activity> promptOwner;
    /** Intents started for a result and not yet followed; then each such activity and who asked. */
    private final List<Intent> forResult = new ArrayList<>();
    private final Map<Activity, Activity> requesters = new HashMap<>();
    /** A screen outside the app (a system prompt) started for a result, and who asked. */
    private Intent outsideAsked;
    private ActivityController<? extends Activity> outsideRequester;
    /** What the user chose in the phone's contacts for the picker to give back. */
    private Uri picked;
    /** The screen the home button left, while the app is in the background. */
    private ActivityController<? extends Activity> leftForHome;
    /** When the finger of the touches went down. */
    private long fingerDown;
    private final Set<Integer> viewTags = new HashSet<>();

    public AppDriver() {
        // Bound services are created and bound as Android does, not only handed a connection.
        System.setProperty("robolectric.bindRealServices", "true");
        app = BaseApplication.getApplicationInstance();
        instanceManager().setJsListener(out::add);
        // Robolectric keeps static state from test to test: a root view cached for an earlier
        // test's application is dropped and the main component preloaded again, as a new process would.
        ReactRootView cached = RNRootViewPreLoader.viewCache.get(MainActivity.MAIN_COMPONENT);
        if (cached != null && cached.getContext().getApplicationContext() != app) {
            RNRootViewPreLoader.viewCache.clear();
            RNRootViewPreLoader.preloadRootView(app, MainActivity.MAIN_COMPONENT);
        }
        shadowOf(app).grantPermissions(installTimePermissions(app));
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        packages.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        String permissionController = app.getPackageManager().getPermissionControllerPackageName();
        List<String[]> phoneScreens = new ArrayList<>(Arrays.asList(PHONE_SCREENS));
        phoneScreens.add(new String[]{permissionController != null ? permissionController : "com.android.permissioncontroller",
                PackageManager.ACTION_REQUEST_PERMISSIONS});
        for (int i = 0; i < phoneScreens.size(); i++) {
            String[] screen = phoneScreens.get(i);
            ComponentName component = new ComponentName(screen[0], screen[0] + ".Screen" + i);
            IntentFilter filter = new IntentFilter(screen[1]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            for (String data : Arrays.asList(screen).subList(2, screen.length)) {
                if (data.startsWith("content://")) {
                    filter.addDataScheme("content");
                    filter.addDataAuthority(data.substring("content://".length()), null);
                } else if (data.endsWith(":")) {
                    filter.addDataScheme(data.substring(0, data.length() - 1));
                } else {
                    try {
                        filter.addDataType(data);
                    } catch (IntentFilter.MalformedMimeTypeException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            }
            packages.addActivityIfNotPresent(component);
            packages.addIntentFilterForActivity(component, filter);
        }
        shadowOf(app).checkActivities(true);
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /** The permissions of the app's manifest that the platform's manifest calls normal: the installer grants them. */
    private static synchronized String[] installTimePermissions(Application app) {
        if (normalPermissions == null) {
            String android = "http://schemas.android.com/apk/res/android";
            normalPermissions = new HashSet<>();
            try (XmlResourceParser platform = Resources.getSystem().getAssets().openXmlResourceParser("AndroidManifest.xml")) {
                for (int event = platform.getEventType(); event != XmlPullParser.END_DOCUMENT; event = platform.next()) {
                    if (event == XmlPullParser.START_TAG && "permission".equals(platform.getName())
                            && (platform.getAttributeIntValue(android, "protectionLevel", 0) & PermissionInfo.PROTECTION_MASK_BASE)
                            == PermissionInfo.PROTECTION_NORMAL) {
                        normalPermissions.add(platform.getAttributeValue(android, "name"));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("the platform's manifest", e);
            }
        }
        List<String> granted = new ArrayList<>();
        try {
            for (String permission : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                if (normalPermissions.contains(permission)) {
                    granted.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return granted.toArray(new String[0]);
    }

    public static ReactInstanceManager instanceManager() {
        return BaseApplication.getApplicationInstance().getReactNativeHost().getReactInstanceManager();
    }

    /** Starts the enabled launcher entry of the manifest, as the home screen does. */
    public AppDriver launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        start(intent.setComponent(new ComponentName(app.getPackageName(), launcher())));
        return follow();
    }

    /** The manifest's enabled launcher entry: the icon the home screen shows. */
    public String launcher() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("no launcher activity");
        }
        return info.activityInfo.name;
    }

    /** Calls a native module method as JS does; jsonArgs is a JSON array without the Promise or Callback. */
    public AppDriver js(String module, String method, String jsonArgs) {
        instanceManager().callJs(module, method, jsonArgs);
        return follow();
    }

    /**
     * JS shows a view on the React screen: the UIManager makes it with the view manager named
     * viewName, with that tag and the props (a JSON object); for a tag already shown, JS sets the props.
     */
    public AppDriver view(String viewName, int tag, String jsonProps) {
        String name = com.google.gson.JsonParser.parseString("\"" + viewName + "\"").toString();
        if (viewTags.contains(tag)) {
            return js("UIManager", "updateView", "[" + tag + ", " + name + ", " + jsonProps + "]");
        }
        ReactRootView root = null;
        ViewGroup content = top().findViewById(android.R.id.content);
        for (int i = 0; content != null && i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ReactRootView) {
                root = (ReactRootView) content.getChildAt(i);
            }
        }
        if (root == null) {
            throw new IllegalStateException("the React screen is not on top");
        }
        js("UIManager", "createView", "[" + tag + ", " + name + ", " + root.getRootViewTag() + ", " + jsonProps + "]");
        viewTags.add(tag);
        return js("UIManager", "setChildren", "[" + root.getRootViewTag() + ", [" + tag + "]]");
    }

    /** JS sends the view with that tag a command of its view manager (by name), with a JSON array of arguments. */
    public AppDriver command(int tag, String command, String jsonArgs) {
        return js("UIManager", "dispatchViewManagerCommand", "[" + tag + ", \"" + command + "\", " + jsonArgs + "]");
    }

    /** Clicks the view with that id, or parentId/childId for an id that stands more than once. */
    public AppDriver click(String idName) {
        tap(find(idName), idName);
        return follow();
    }

    /**
     * A tap on the view: its click; a view with no click listener that is no check box or radio
     * button (a hand-drawn switch) hears the tap as a touch down and up at its middle. A view that
     * is not shown (or is in a parent that is not) or not enabled can't be tapped.
     */
    private void tap(View view, String idName) {
        if (!view.isShown() || !view.isEnabled()) {
            out.add("click " + idName + ": " + (view.isShown() ? "not enabled" : "not shown"));
            return;
        }
        if (view.performClick() || view instanceof CompoundButton) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        if (!view.dispatchTouchEvent(down) | !view.dispatchTouchEvent(up)) {
            out.add("click " + idName + ": no listener");
        }
    }

    /**
     * Clicks row position of a list (RecyclerView, ListView or GridView), scrolled into view and laid
     * out: the row itself (a list's item click), or the view childIdName in it.
     */
    public AppDriver row(String listIdName, int position, String childIdName) {
        View list = find(listIdName);
        View row;
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(position);
            layOut();
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
            row = holder == null ? null : holder.itemView;
        } else if (list instanceof AdapterView) {
            AdapterView<?> rows = (AdapterView<?>) list;
            layOut();
            if (position < rows.getFirstVisiblePosition() || position > rows.getLastVisiblePosition()) {
                rows.setSelection(position);
                layOut();
            }
            row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        } else {
            throw new IllegalArgumentException(listIdName + " is not a list");
        }
        if (row == null) {
            throw new IllegalArgumentException("no row " + position + " in " + listIdName);
        }
        if (childIdName != null) {
            View child = row.findViewById(id(childIdName));
            if (child == null) {
                throw new IllegalArgumentException("no view " + childIdName + " in row " + position + " of " + listIdName);
            }
            tap(child, childIdName);
        } else if (list instanceof AdapterView) {
            AdapterView<?> rows = (AdapterView<?>) list;
            if (!rows.performItemClick(row, position, rows.getItemIdAtPosition(position))) {
                out.add("row " + listIdName + " " + position + ": no listener");
            }
        } else if (!row.performClick()) {
            out.add("row " + listIdName + " " + position + ": no listener");
        }
        return follow();
    }

    /** Lets the views be measured and laid out, as the next frame does. */
    private void layOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public AppDriver text(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        return follow();
    }

    /** Answers the system's permission prompt: every permission asked for is granted. */
    public AppDriver allow() {
        return answerPrompt(true);
    }

    /** Answers the system's permission prompt: the permissions asked for that the app does not hold yet are refused. */
    public AppDriver deny() {
        return answerPrompt(false);
    }

    /** The result reaches the screen that asked while the prompt still covers it; then it resumes, as on Android. */
    private AppDriver answerPrompt(boolean granted) {
        if (promptOwner == null) {
            throw new IllegalStateException("no permission prompt is showing");
        }
        String[] permissions = promptSeen.requestedPermissions;
        int[] results = new int[permissions.length];
        if (granted) {
            shadowOf(app).grantPermissions(permissions);
        }
        // Refused, the permissions the app holds already (the install-time ones among them) stay granted.
        for (int i = 0; i < permissions.length; i++) {
            results[i] = app.checkSelfPermission(permissions[i]);
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                shadowOf(app).denyPermissions(permissions[i]);
            }
        }
        ActivityController<? extends Activity> owner = promptOwner;
        promptOwner = null;
        owner.get().onRequestPermissionsResult(promptSeen.requestCode, permissions, results);
        if (!owner.get().isFinishing() && !owner.get().isDestroyed() && owner == stack.get(stack.size() - 1)) {
            owner.resume().postResume();
        }
        return follow();
    }

    /** The screen outside the app (a system prompt, the camera, the album) waiting to answer; null for none. */
    public Intent waitingOutside() {
        return outsideRequester == null ? null : outsideAsked;
    }

    /**
     * The outside screen waiting for an answer answers as its user would. ok from the Bluetooth
     * request switches Bluetooth on. With a picture size, the camera and the cropper leave a JPEG of
     * that size at the Intent's output Uri (the album puts it in the phone's pictures) and answer its
     * Uri; the contact picker answers the Uri of the contact pick chose.
     */
    public AppDriver answer(boolean ok, int pictureWidth, int pictureHeight) {
        Intent asked = waitingOutside();
        if (asked == null) {
            throw new IllegalStateException("no screen outside the app is waiting for an answer");
        }
        Intent data = null;
        Uri chosen = picked;
        picked = null;
        if (ok && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(asked.getAction())) {
            BluetoothAdapter.getDefaultAdapter().enable();
        } else if (ok && pictureWidth > 0) {
            data = new Intent().setData(picture(asked, pictureWidth, pictureHeight));
        } else if (ok && chosen != null) {
            data = new Intent().setData(chosen);
        }
        return answerOutside(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    private Uri picture(Intent asked, int width, int height) {
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null) {
            output = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "IMG_" + (++pictures) + ".jpg"));
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x3a, 0x7b, 0xd5));
        try {
            if ("file".equals(output.getScheme())) {
                new File(output.getPath()).getParentFile().mkdirs();
            }
            try (OutputStream stream = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : app.getContentResolver().openOutputStream(output)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return output;
    }

    /** The user chooses the contact of that name in the phone's contacts, for the picker's answer. */
    public AppDriver pick(String name) {
        try (Cursor found = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
                ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[]{name}, null)) {
            if (found == null || !found.moveToFirst()) {
                throw new IllegalArgumentException("no contact " + name);
            }
            picked = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, found.getLong(0));
        }
        return this;
    }

    /** The screen outside the app that was started for a result answers it; the screen that asked comes back. */
    public AppDriver answerOutside(int resultCode, Intent data) {
        if (outsideRequester == null) {
            throw new IllegalStateException("no screen outside the app is waiting for an answer");
        }
        ActivityController<? extends Activity> requester = outsideRequester;
        outsideRequester = null;
        boolean back = !requester.get().isFinishing() && !requester.get().isDestroyed() && requester == stack.get(stack.size() - 1);
        if (back) {
            requester.restart();
        }
        shadowOf(requester.get()).receiveResult(outsideAsked, resultCode, data);
        if (back) {
            requester.resume().postResume();
        }
        return follow();
    }

    /**
     * The back key, pressed and let go, to the window in front as Android gives it: a shown dialog
     * (which a cancelable one takes to cancel), a shown focusable popup, else the top activity
     * (its onKeyDown/onKeyUp, whose default goes back).
     */
    public AppDriver back() {
        Dialog dialog = shownDialog();
        PopupWindow popup = shownPopup();
        View window = dialog != null ? dialog.getWindow().getDecorView()
                : popup != null && popup.isFocusable() ? popup.getContentView().getRootView() : top().getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        window.dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        return follow();
    }

    /**
     * A finger on the view with that id, at x,y in px of the view: "down", "move" or "up". The
     * touch enters the view's window at its root, as Android gives it, so the parents that take a
     * drag (a refresh layout's pull) see it, and reaches the view under the finger.
     */
    public AppDriver touch(String idName, String action, float x, float y) {
        View view = find(idName);
        if (!view.isShown()) {
            out.add("touch " + idName + ": not shown");
            return follow();
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int code = action.equals("down") ? MotionEvent.ACTION_DOWN : action.equals("move") ? MotionEvent.ACTION_MOVE
                : action.equals("up") ? MotionEvent.ACTION_UP : -1;
        if (code < 0) {
            throw new IllegalArgumentException("touch " + action + ": down, move or up");
        }
        long now = SystemClock.uptimeMillis();
        if (code == MotionEvent.ACTION_DOWN) {
            fingerDown = now;
        }
        MotionEvent event = MotionEvent.obtain(fingerDown, now, code, at[0] + x, at[1] + y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
        return follow();
    }

    /** Finishes the activities, top first, following each, until none is left (a test's tear-down). */
    public AppDriver finishAll() {
        while (!stack.isEmpty()) {
            top().finish();
            follow();
        }
        return this;
    }

    /** The home button: the app goes to the background (its screen paused and stopped); pressed again, it comes back (restarted and resumed). */
    public AppDriver home() {
        if (leftForHome == null) {
            leftForHome = stack.get(stack.size() - 1);
            leftForHome.pause().stop();
            out.add("home: the app is in the background");
        } else {
            ActivityController<? extends Activity> left = leftForHome;
            leftForHome = null;
            if (stack.contains(left) && !left.get().isFinishing()) {
                left.restart().resume().postResume();
            }
            out.add("home: the app is in the foreground");
        }
        return follow();
    }

    /**
     * Lets time pass on the main looper in small steps, with real time between for the work of
     * other threads (HTTP, MQTT) that posts back to it, following what the app starts meanwhile.
     */
    public AppDriver waitMs(long millis) {
        for (long passed = 0; passed < millis; passed += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(STEP_MS, millis - passed)));
            sleep(STEP_MS);
            follow();
        }
        return follow();
    }

    /** Writes a PNG of the top activity's window (with its dialog) to target/screens/NN-Activity.png. */
    public File screen() {
        Activity activity = top();
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 720;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        Dialog dialog = shownDialog();
        if (dialog != null) {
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
            shadowOf(Looper.getMainLooper()).idle(); // binds posted by the screens just started
            changed |= followServices();
            if (!stack.isEmpty()) {
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                if (request != null && request != promptSeen) {
                    promptSeen = request;
                    promptOwner = stack.get(stack.size() - 1);
                    out.add("permissions " + Arrays.toString(request.requestedPermissions));
                    // The prompt is a dialog over the screen: the screen pauses until it is answered.
                    if (!top().isFinishing()) {
                        promptOwner.pause();
                    }
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing() || c.get().isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    if (!c.get().isDestroyed()) {
                        c.pause().stop().destroy();
                    }
                    out.add("finish " + c.get().getClass().getName());
                    changed = true;
                    // The screen returned to restarts; the result it asked for reaches it before it resumes.
                    ActivityController<? extends Activity> below = wasTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
                    if (below != null && below.get().isFinishing()) {
                        below = null;
                    }
                    if (below != null) {
                        below.restart();
                    }
                    Activity requester = requesters.remove(c.get());
                    if (requester != null && !requester.isDestroyed()) {
                        Intent data = shadowOf(c.get()).getResultIntent();
                        out.add("result " + requester.getClass().getName() + " " + shadowOf(c.get()).getResultCode() + (data == null ? "" : extras(data)));
                        shadowOf(requester).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), data);
                    }
                    if (below != null) {
                        below.resume().postResume();
                    }
                }
            }
            if (!stack.isEmpty() && turnFor(stack.get(stack.size() - 1))) {
                changed = true;
            }
            reportToasts();
            if (!changed) {
                break;
            }
        }
        return this;
    }

    /**
     * Turns the phone for the screen as Android does: to landscape for a screen that asks for it,
     * else upright. A screen whose manifest entry handles the change hears of it; any other is
     * created again.
     */
    private boolean turnFor(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        if (activity.isFinishing() || activity.isDestroyed() || controller == leftForHome) {
            return false;
        }
        int asked = activity.getRequestedOrientation();
        boolean landscape = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        int orientation = landscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        if (activity.getResources().getConfiguration().orientation == orientation) {
            return false;
        }
        if (app.getResources().getConfiguration().orientation != orientation) {
            RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        }
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        out.add("turn " + (landscape ? "landscape" : "portrait") + " " + controller.get().getClass().getSimpleName());
        return true;
    }

    /** Creates and starts (again) each service the app started; destroys each stopped one. */
    private boolean followServices() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                component = info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                out.add("service " + intent.getAction() + extras(intent) + " (outside the app)");
                continue;
            }
            if (bound(intent)) {
                continue;
            }
            ServiceController<? extends Service> service = services.get(component);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(component, service);
            }
            out.add("service " + component.getClassName() + extras(intent));
            service.withIntent(intent).startCommand(0, ++startIds);
            changed = true;
        }
        Set<ComponentName> stopped = new HashSet<>();
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stopped.add(intent.getComponent());
        }
        for (Map.Entry<ComponentName, ServiceController<? extends Service>> service : new ArrayList<>(services.entrySet())) {
            if (stopped.contains(service.getKey()) || shadowOf(service.getValue().get()).isStoppedBySelf()) {
                services.remove(service.getKey());
                service.getValue().destroy();
                out.add("service stopped " + service.getKey().getClassName());
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Whether the intent is one the app bound a service with: Robolectric lists those with the
     * started ones, and its real bound services (created and bound as Android does) keep the binder
     * each such intent got.
     */
    private static boolean bound(Intent intent) {
        Object boundServices = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        Map<ComponentName, Object> records = ReflectionHelpers.getField(boundServices, "records");
        for (Object record : records.values()) {
            Map<Intent.FilterComparison, ?> binders = ReflectionHelpers.getField(record, "binders");
            if (binders.containsKey(new Intent.FilterComparison(intent))) {
                return true;
            }
        }
        return false;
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
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            component = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            // One of the phone's screens, such as the settings: Android opens it outside the app.
            out.add("start " + (intent.getAction() != null ? intent.getAction() : component) + (intent.getData() != null ? " " + intent.getData() : "")
                    + extras(intent) + " (outside the app)");
            if (!stack.isEmpty() && forResult.removeIf(asked -> asked == intent || asked.filterEquals(intent))) {
                // It covers the screen that asked until it answers.
                outsideAsked = intent;
                outsideRequester = stack.get(stack.size() - 1);
                if (!top().isFinishing()) {
                    outsideRequester.pause().stop();
                }
            }
            return;
        }
        String className = component.getClassName();
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
            if (info.targetActivity != null) {
                className = info.targetActivity;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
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
            return String.valueOf(text.get(Shadow.extract(toast)));
        } catch (ReflectiveOperationException e) {
            return ShadowToast.getTextOfLatestToast();
        }
    }

    /** The dialog over the top activity: the latest one shown, if it still shows and is that activity's. */
    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return ownedByTop(dialog.getContext()) ? dialog : null;
    }

    /** The popup over the top activity: the latest one shown, if it still shows and is that activity's. */
    private PopupWindow shownPopup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView() != null && ownedByTop(popup.getContentView().getContext()) ? popup : null;
    }

    /** Whether a window made with the context belongs to the top activity (or to no activity). */
    private boolean ownedByTop(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == top();
    }

    /** An id of the app, or of Android as android:id/name. */
    private int id(String idName) {
        int id = idName.startsWith("android:id/")
                ? app.getResources().getIdentifier(idName.substring("android:id/".length()), "id", "android")
                : app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        return id;
    }

    /** The view with that id on the top activity's dialog, popup or window; parentId/childId picks it within another. */
    private View find(String idName) {
        String[] path = idName.replace("android:id/", "android:id|").split("/");
        int id = id(path[0].replace('|', '/'));
        Dialog dialog = shownDialog();
        PopupWindow popup = shownPopup();
        View view = null;
        if (dialog != null) {
            view = dialog.findViewById(id);
        }
        if (view == null && popup != null) {
            view = popup.getContentView().findViewById(id);
        }
        if (view == null) {
            view = top().findViewById(id);
        }
        for (int i = 1; view != null && i < path.length; i++) {
            view = view.findViewById(id(path[i].replace('|', '/')));
        }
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
