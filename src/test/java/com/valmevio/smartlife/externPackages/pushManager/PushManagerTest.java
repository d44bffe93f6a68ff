/*
 * Calls PushManager through JS, with and without a HeyTap push service app installed by
 * PushServiceApp, and reads the resolve, reject and event lines. It also pushes messages through
 * the installed service and checks that the app's OPPO/HeyTap message services log them. The
 * registration id is read from PushManagerHelper's static state. tearDown releases it when set, so
 * the next test starts unregistered.
 */
package com.valmevio.smartlife.externPackages.pushManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.base.BaseApplication;
import com.valmevio.smartlife.model.PushManagerHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import standin.PushServiceApp;

/** PushManager on HeyTap push, and the HeyTap services that receive the push service's messages. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    /**
     * Keeps resolve, reject and event lines in their original order.
     */
    private static List<String> lines(AppDriver app) {
        return app.out.stream().filter(l -> l.startsWith("resolve") || l.startsWith("reject") || l.startsWith("event"))
                .collect(Collectors.toList());
    }

    private static void installHeytapPushService() {
        // Installs the push service under the package name com.heytap.mcs.
        PushServiceApp.install(BaseApplication.getApplicationInstance(), "com.heytap.mcs");
    }

    @After
    public void tearDown() {
        // Release is only called while a registration id exists. It uses a new AppDriver without
        // launching.
        if (PushManagerHelper.getRegistrationId() != null) {
            new AppDriver().js("PushManager", "release", "[]");
        }
    }

    @Test
    public void initRegistersAndTellsJsTheRegistrationId() {
        installHeytapPushService();
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        app.js("PushManager", "init", "[]");
        List<String> lines = lines(app);
        String id = PushManagerHelper.getRegistrationId();
        assertTrue(id.startsWith("CN_"));
        // The token event comes before init's resolve, and both carry the same "CN_" id.
        assertEquals(List.of("event onTokenReceivedEvent \"" + id + "\"", "resolve \"" + id + "\""), lines);
    }

    @Test
    public void withoutThePushServiceOrARegistrationCallsAreRefused() {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        // With no push service installed, init and enablePush are both refused.
        app.js("PushManager", "init", "[]");
        app.js("PushManager", "enablePush", "[false]");
        installHeytapPushService();
        app.js("PushManager", "init", "[]");
        app.js("PushManager", "enablePush", "[false]");
        app.js("PushManager", "subscribe", "[\"home5\"]");
        app.js("PushManager", "unsubscribe", "[\"home5\"]");
        app.js("PushManager", "release", "[]");
        app.js("PushManager", "release", "[]");
        List<String> lines = lines(app);
        assertEquals(List.of(
                "reject ERROR_INIT push is not supported on this phone",
                "reject ERROR_ENABLEPUSH push is not registered"), lines.subList(0, 2));
        // After enablePush resolves, HeyTap refuses topic calls. The first release resolves, and
        // the second is refused because the registration is gone. That also leaves tearDown
        // nothing to release.
        assertEquals(List.of(
                "resolve null",
                "reject ERROR_SUBSRIBE HeyTap push has no topics: home5",
                "reject ERROR_UNSUBSCRIBE HeyTap push has no topics: home5",
                "resolve null",
                "reject ERROR_RELEASE push is not registered"), lines.subList(4, lines.size()));
    }

    @Test
    public void thePushServicesMessagesReachTheAppsServices() {
        BaseApplication context = BaseApplication.getApplicationInstance();
        // With no service installed, push returns null.
        assertNull(PushServiceApp.push(context, "Door", "door opened"));
        // Each row holds the package to install, the simple name of the service expected to
        // receive the push, and the prefix of the line it logs.
        String[][] deliveries = {
                {"com.coloros.mcs", "OppoPushMessageService", "processMessage  message"},
                {"com.heytap.mcs", "OppoAppPushMessageService", "Receive SptDataMessage:"}};
        for (String[] delivery : deliveries) {
            PushServiceApp.install(context, delivery[0]);
            assertEquals(delivery[1], PushServiceApp.push(context, "Door", "door opened").getClass().getSimpleName());
            assertTrue(ShadowLog.getLogsForTag(delivery[1]).stream()
                    .anyMatch(l -> l.msg.startsWith(delivery[2]) && l.msg.contains("title='Door', content='door opened'")));
        }
    }
}
