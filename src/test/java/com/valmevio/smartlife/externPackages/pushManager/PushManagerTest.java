package com.valmevio.smartlife.externPackages.pushManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.base.BaseApplication;
import com.valmevio.smartlife.model.PushManagerHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** PushManager on HeyTap push, and the HeyTap services that receive the push service's messages. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private static List<String> lines(AppDriver app) {
        return app.out.stream().filter(l -> l.startsWith("resolve") || l.startsWith("reject") || l.startsWith("event"))
                .collect(Collectors.toList());
    }

    private static void installHeytapPushService() {
        PackageInfo service = new PackageInfo();
        service.packageName = "com.heytap.mcs";
        shadowOf(BaseApplication.getApplicationInstance().getPackageManager()).installPackage(service);
    }

    @After
    public void tearDown() {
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
        assertEquals(List.of("event onTokenReceivedEvent \"" + id + "\"", "resolve \"" + id + "\""), lines);
    }

    @Test
    public void withoutThePushServiceOrARegistrationCallsAreRefused() {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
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
        String[][] deliveries = {
                {"com.heytap.mcs.action.RECEIVE_MCS_MESSAGE", "OppoAppPushMessageService", "Receive SptDataMessage:"},
                {"com.coloros.mcs.action.RECEIVE_MCS_MESSAGE", "OppoPushMessageService", "processMessage  message"}};
        for (String[] delivery : deliveries) {
            Intent intent = new Intent(delivery[0]).setPackage(context.getPackageName())
                    .putExtra("messageID", "m1").putExtra("content", "door opened");
            List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, PackageManager.MATCH_ALL);
            assertEquals(1, found.size());
            Class<? extends Service> service;
            try {
                service = Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
            assertTrue(ShadowLog.getLogsForTag(delivery[1]).stream()
                    .anyMatch(l -> l.msg.startsWith(delivery[2]) && l.msg.contains("content='door opened'")));
        }
    }
}
