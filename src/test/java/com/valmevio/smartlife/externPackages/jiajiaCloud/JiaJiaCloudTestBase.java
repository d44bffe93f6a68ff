/*
 * What the JiaJia cloud tests share: the app started to MainActivity, the ZalleLia node's local API
 * pointed at the stand-in server (as AppStart does), a box and user ids of each test's own (the
 * stand-in's NAS state lives as long as the JVM), the user signed in as the JS does, and module
 * calls that wait for their promise (the requests answer on an I/O thread).
 */
package com.valmevio.smartlife.externPackages.jiajiaCloud;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.jiajiaCloud.ZalleLiaUtils;

import org.junit.Before;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.NasApi;
import standin.StandInServer;

abstract class JiaJiaCloudTestBase {
    static final String MODULE = "JiaJiaCloudModule";
    private static final Gson GSON = new Gson();
    private static int ids = (int) (System.nanoTime() % 100_000) * 100;

    StandInServer server;
    AppDriver app;
    /** A new box on the home network, its device id once bound, and a user of this test. */
    String serial;
    String deviceId;
    int user;

    @Before
    public void startTheApp() {
        server = StandInServer.start();
        ZalleLiaUtils.apiListenAddr = server.baseUrl().substring("http://".length());
        serial = "JJ" + ++ids;
        deviceId = "nas_" + serial;
        user = ++ids;
        NasApi.addBox(serial, "客厅云盘");
        app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
    }

    static int newUser() {
        return ++ids;
    }

    /** What the JS does once the user has logged in. */
    void signIn(int userId, String nickname) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("token", "tk" + userId);
        info.put("userId", String.valueOf(userId));
        info.put("avatar", "");
        info.put("nickname", nickname);
        info.put("phone", "138" + userId);
        resolved("setUserInfo", GSON.toJson(info));
    }

    /** The user signed in, with the test's box bound to them. */
    void signInWithTheBox() {
        signIn(user, "xiaoming");
        resolved("bindDevice", serial, "客厅云盘");
    }

    /** Calls the module as JS does and returns the line that settled its promise. */
    String call(String method, Object... args) {
        int from = app.out.size();
        app.js(MODULE, method, GSON.toJson(Arrays.asList(args)));
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            for (int i = from; i < app.out.size(); i++) {
                String line = app.out.get(i);
                if (line.startsWith("resolve ") || line.startsWith("reject ") || line.startsWith("error ")) {
                    return line;
                }
            }
            sleep(10);
        }
        fail("no answer to " + method);
        return null;
    }

    JsonElement resolved(String method, Object... args) {
        String line = call(method, args);
        assertTrue(method + ": " + line, line.startsWith("resolve "));
        return JsonParser.parseString(line.substring("resolve ".length()));
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
