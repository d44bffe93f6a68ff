/*
 * Launches the app in each test and calls LocalStorageModule through the JS bridge, comparing only
 * its resolve lines, in order. Setters and refreshUserInfo produce no resolve lines, so each
 * expected entry belongs to a getter. The session's user info carries a ccdtHost, and tearDown
 * resets that static host so it cannot reach later tests.
 */
package com.valmevio.smartlife.externPackages.localStorage;

import static org.junit.Assert.assertEquals;

import com.valmevio.smartlife.AppDriver;
import com.yh.superhelperx.http.HttpServerAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** LocalStorageModule, called as the app's JS calls it. */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageModuleTest {

    /**
     * Only "resolve" lines are kept, so the setters' calls, which add none, drop out of the list.
     */
    private static List<String> resolves(AppDriver app) {
        return app.out.stream().filter(l -> l.startsWith("resolve")).collect(Collectors.toList());
    }

    @After
    public void tearDown() {
        HttpServerAddress.setCcdtHost(null);
    }

    @Test
    public void eachHomeKeepsItsFirstCameraSerial() {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        app.js("LocalStorageModule", "setFirstVideoSnByHomeId", "[5, \"SN1\"]");
        app.js("LocalStorageModule", "setFirstVideoSnByHomeId", "[6, \"SN2\"]");
        app.js("LocalStorageModule", "getFirstVideoSnByHomeId", "[5]");
        app.js("LocalStorageModule", "getFirstVideoSnByHomeId", "[6]");
        // Home 7 was never set, so the getter resolves the empty string.
        app.js("LocalStorageModule", "getFirstVideoSnByHomeId", "[7]");
        assertEquals(Arrays.asList("resolve \"SN1\"", "resolve \"SN2\"", "resolve \"\""), resolves(app));
    }

    @Test
    public void theLoginTokenIsTheOneTheSessionStored() {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        // Before any session, the token resolves as "".
        app.js("LocalStorageModule", "getLoginToken", "[]");
        // The user info goes as one JSON string inside the argument array, hence the doubled
        // escaping. Its token "t1" is what the next get returns.
        app.js("NativeUtils", "refreshUserInfo", "[\"{\\\"phone\\\":\\\"13800000000\\\",\\\"token\\\":\\\"t1\\\",\\\"userId\\\":\\\"u1\\\","
                + "\\\"avatar\\\":\\\"\\\",\\\"nickname\\\":\\\"Nick\\\",\\\"username\\\":\\\"u\\\",\\\"ccdtHost\\\":\\\"http://127.0.0.1:1\\\"}\"]");
        app.js("LocalStorageModule", "getLoginToken", "[]");
        // setLoginToken replaces the session's token, so the last get returns "t2".
        app.js("LocalStorageModule", "setLoginToken", "[\"t2\"]");
        app.js("LocalStorageModule", "getLoginToken", "[]");
        assertEquals(Arrays.asList("resolve \"\"", "resolve \"t1\"", "resolve \"t2\""), resolves(app));
    }
}
