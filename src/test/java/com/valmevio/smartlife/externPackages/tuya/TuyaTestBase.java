package com.valmevio.smartlife.externPackages.tuya;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valmevio.smartlife.AppDriver;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.TuyaCloud;

/**
 * TuyaSmartModule as the app's JS calls it, on the Tuya cloud stand-in: a light product (switch 20,
 * brightness 22 in 10..1000, temperature 23, colour 24 as v2 HSV hex, scene 25) and the lights
 * waiting to be paired that each test puts there.
 */
public abstract class TuyaTestBase {
    static final String LIGHT_SCHEMA = "[{\"id\":20,\"code\":\"switch_led\",\"property\":{\"type\":\"bool\"}},"
            + "{\"id\":22,\"code\":\"bright_value_v2\",\"property\":{\"type\":\"value\",\"min\":10,\"max\":1000}},"
            + "{\"id\":23,\"code\":\"temp_value_v2\",\"property\":{\"type\":\"value\",\"min\":0,\"max\":1000}},"
            + "{\"id\":24,\"code\":\"colour_data_v2\",\"property\":{\"type\":\"string\"}},"
            + "{\"id\":25,\"code\":\"scene_data_v2\",\"property\":{\"type\":\"string\"}}]";
    static final String LIGHT_STANDARD = "{\"functions\":["
            + "{\"standardCode\":\"switch_led\",\"relationDpIdMaps\":{\"switch_led\":20}},"
            + "{\"standardCode\":\"bright_value_v2\",\"strategyName\":\"direct\",\"relationDpIdMaps\":{\"bright_value_v2\":22}},"
            + "{\"standardCode\":\"temp_value_v2\",\"strategyName\":\"direct\",\"relationDpIdMaps\":{\"temp_value_v2\":23}},"
            + "{\"standardCode\":\"colour_data_v2\",\"strategyName\":\"dj_v2_color_alg\",\"strategyValue\":\"{\\\"colour_data_v2\\\":\\\"$\\\"}\",\"relationDpIdMaps\":{\"colour_data_v2\":24}},"
            + "{\"standardCode\":\"scene_data_v2\",\"relationDpIdMaps\":{\"scene_data_v2\":25}}],"
            + "\"statuses\":[{\"dpCode\":\"colour_data_v2\",\"strategyName\":\"dj_v2_color_alg\",\"strategyValue\":\"{\\\"colour_data_v2\\\":\\\"$\\\"}\",\"relationDpIdMaps\":{\"colour_data_v2\":24}}]}";

    AppDriver app;
    private int mark;

    @Before
    public void startApp() throws Exception {
        TuyaCloud.reset();
        TuyaCloud.addProduct("light", LIGHT_SCHEMA, LIGHT_STANDARD);
        app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
    }

    @After
    public void forgetTheCloud() {
        TuyaCloud.reset();
        TuyaHomeSdk.onDestroy();
        MicroServiceManager.getInstance().clear();
    }

    /** Agrees to the privacy terms, inits the SDK and logs in by uid (registering the account). */
    void loggedIn(String uid) {
        js("NativeUtils", "agreePrivacySet", "[true]");
        js("TuyaSmartModule", "init", "[]");
        js("TuyaSmartModule", "loginWithUid", "[{\"uid\":\"" + uid + "\",\"password\":\"pw\"}]");
    }

    /** Calls the module method; returns the lines it reported (resolve, reject, events). */
    List<String> js(String module, String method, String args) {
        mark = app.out.size();
        app.js(module, method, args);
        return since();
    }

    List<String> call(String method, String args) {
        return js("TuyaSmartModule", method, args);
    }

    /** The one settling line of the last call. */
    String settled(String method, String args) {
        for (String line : call(method, args)) {
            if (line.startsWith("resolve") || line.startsWith("reject")) {
                return line;
            }
        }
        return null;
    }

    /** The resolved JSON of a call that must resolve. */
    String resolved(String method, String args) {
        String line = settled(method, args);
        if (line == null || !line.startsWith("resolve ")) {
            throw new AssertionError(method + " did not resolve: " + line);
        }
        return line.substring("resolve ".length());
    }

    /** Lets pairing and devices take their time on the main looper; returns what JS heard meanwhile. */
    List<String> after(long seconds) {
        mark = app.out.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        app.follow();
        return since();
    }

    /** From here on, since() gives what JS hears. */
    void mark() {
        mark = app.out.size();
    }

    List<String> since() {
        return new ArrayList<>(app.out.subList(mark, app.out.size()));
    }

    /** The module's events among lines, as "type status message". */
    static List<String> events(List<String> lines) {
        List<String> found = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith("event onTuyaSmartModuleEvent ")) {
                try {
                    JSONObject e = new JSONObject(line.substring("event onTuyaSmartModuleEvent ".length()));
                    found.add(e.getString("type") + " " + e.getString("status") + " " + e.opt("message"));
                } catch (Exception ex) {
                    throw new AssertionError(line, ex);
                }
            }
        }
        return found;
    }

    long createHome(String name) {
        return Long.parseLong(resolved("createTuyaHome", "[\"" + name + "\"]"));
    }

    /** Pairs the light waiting in AP mode into the home; returns its devId. */
    String pairLight(long homeId, String uuid) throws Exception {
        TuyaCloud.waitingToPair("AP", uuid, "light", "Lamp", "Home", "wifipw");
        String token = new org.json.JSONArray("[" + resolved("prepareForApConfig", "[" + homeId + "]") + "]").getString(0);
        call("startApConfig", "[{\"wifiSSID\":\"Home\",\"wifiPwd\":\"wifipw\",\"token\":\"" + token + "\"}]");
        for (String e : events(after(3))) {
            if (e.startsWith("APConfig Success ")) {
                return new JSONObject(e.substring("APConfig Success ".length())).getString("devId");
            }
        }
        throw new AssertionError("the light did not pair");
    }
}
