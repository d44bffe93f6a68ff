/*
 * What the health tests share: the app started to MainActivity with the health API pointed at the
 * stand-in server, Bluetooth on, GPS on and the screens' permissions granted unless a test says
 * otherwise; the health screens opened as the JS opens them (NativeUtils.startNativeView); users
 * registered at the back end for a doctor of the test's own; the system's part of activity results;
 * and waiting for the replies. Robolectric keeps static state from test to test (the BLE manager,
 * the wave lists, EventBus), so each test closes its screens and drops it.
 */
package com.health.topway;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.health.topway.utils.BleUtils;
import com.health.topway.utils.HttpClient;
import com.health.topway.utils.ecg.QueryEcgWave;
import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.base.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.StandInServer;

abstract class HealthTestBase {
    static final String MEASURE = "com.health.topway.MeasureActivity";
    static final String USER_INFO = "com.health.topway.UserInfoActivity";
    static final String WELCOME = "com.health.topway.WelcomeActivity";
    static final String ECG_DETAILS = "com.valmevio.smartlife.EcgDetailsActivityActivity";
    static final String[] SCREEN_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
    private static int doctors = 700;

    StandInServer server;
    AppDriver app;
    /** How many requests the server had had before this test. */
    private int requestsBefore;
    /** A doctor of this test's own, so that its users are its own. */
    int doctorId;
    /** The activities created, oldest first. */
    final List<Activity> created = new ArrayList<>();
    private final android.app.Application.ActivityLifecycleCallbacks tracker = new android.app.Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, android.os.Bundle state) {
            created.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    @Before
    public void startTheApp() throws Exception {
        // The tap guard remembers the last tap on the clock of the test before.
        java.lang.reflect.Field lastTap = com.health.topway.utils.ScaleUtils.class.getDeclaredField("lastTap");
        lastTap.setAccessible(true);
        lastTap.setLong(null, Long.MIN_VALUE / 2);
        created.clear();
        server = StandInServer.start();
        requestsBefore = server.requests().size();
        HttpClient.server = server.baseUrl();
        doctorId = ++doctors;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        gps(true);
        shadowOf(BaseApplication.getApplicationInstance()).grantPermissions(SCREEN_PERMISSIONS);
        BaseApplication.getApplicationInstance().registerActivityLifecycleCallbacks(tracker);
        app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
    }

    /** The last activity of that class created. */
    <T extends Activity> T screen(Class<T> type) {
        for (int i = created.size() - 1; i >= 0; i--) {
            if (type.isInstance(created.get(i))) {
                return type.cast(created.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " was created");
    }

    @After
    public void closeTheScreens() {
        app.finishAll();
        BaseApplication.getApplicationInstance().unregisterActivityLifecycleCallbacks(tracker);
        HttpClient.server = null;
        BleUtils.instance = null;
        BleUtils.waves.clear();
        QueryEcgWave.DRAWDATA.clear();
        QueryEcgWave.mInstance = null;
    }

    static void gps(boolean on) {
        LocationManager manager = (LocationManager) BaseApplication.getApplicationInstance().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** JS opens a native screen: NativeUtils.startNativeView(classPath, params). */
    void open(String classPath, JSONObject params) {
        app.js("NativeUtils", "startNativeView", new JSONArray().put(classPath).put(params).toString());
    }

    /** JS opens the measuring screen for the doctor and the member. */
    MeasureActivity openMeasure(String memberId) throws Exception {
        JSONObject params = new JSONObject().put("doctorId", doctorId);
        if (memberId != null) {
            params.put("healthMemberId", memberId);
        }
        open(MEASURE, params);
        return screen(MeasureActivity.class);
    }

    /** A user of this test's doctor at the back end, as the user screen registers one; its id. */
    long registerUser(String name, int sex, int age, int height, double weight) throws Exception {
        JSONObject user = new JSONObject().put("doctor_id", doctorId).put("name", name).put("sex", sex).put("age", age)
                .put("height", height).put("weight", weight).put("remark", " ").put("birthday", (java.time.Year.now().getValue() - age) + "-01-01");
        Request request = new Request.Builder().url(server.baseUrl() + "/api/health/user_register")
                .post(RequestBody.create(MediaType.parse("application/json"), user.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data").getLong("id");
        }
    }

    /** Runs the main looper (no fake time passes) until the condition holds, for at most 5 s. */
    void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                break;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        app.follow();
    }

    /** Waits until the server has received that many requests to the path. */
    List<StandInServer.Request> requests(String path, int count) {
        until(count + " requests to " + path, () -> requests(path).size() >= count);
        return requests(path);
    }

    List<StandInServer.Request> requests(String path) {
        List<StandInServer.Request> found = new ArrayList<>();
        List<StandInServer.Request> all = server.requests();
        for (StandInServer.Request request : all.subList(requestsBefore, all.size())) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Waits until the server has answered one request more to the path than before, and its reply arrived. */
    void replied(String path, int before) {
        requests(path, before + 1);
        app.waitMs(300);
    }

    /** A tap, after the screens' repeat guard has let time pass since the last one. */
    void tap(String idName) {
        app.waitMs(600);
        app.click(idName);
    }

    String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a toast with that text was shown. */
    static boolean toasted(String text) {
        return org.robolectric.shadows.ShadowToast.showedToast(text);
    }

    /** The showing dialog, if any. */
    static android.app.Dialog dialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
