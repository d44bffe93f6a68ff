/*
 * Checks app start-up and the JS-to-native calls around it, driving the app through AppDriver and
 * reading its output lines and activity stack. JS's launcherDone call takes the splash screen over
 * to MainActivity, which shows the ReactRootView that RNRootViewPreLoader cached for its main
 * component. The other tests cover reopening after back, a hand-off that arrives while the app is
 * in the background, the launcher icon chosen per region, the headless service and its task, and
 * startNativeView refused for a class that is no screen.
 */
package com.valmevio.smartlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.facebook.react.ReactRootView;
import com.google.gson.JsonParser;
import com.valmevio.smartlife.camera.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Picks out the output lines that start with the prefix, in the order they were written.
     */
    private static List<String> lines(AppDriver app, String prefix) {
        return app.out.stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void launcherDoneHandsOffFromSplashToTheReactScreen() {
        AppDriver app = new AppDriver().launch();
        // Right after launch the splash screen is the only one on the stack.
        assertEquals(Collections.singletonList("SplashActivity"), app.stack());

        app.js("NativeUtils", "launcherDone", "[]");

        assertEquals(Collections.singletonList("MainActivity"), app.stack());
        // The React screen shows the root view BaseApplication preloaded for the main component.
        assertTrue(app.top().findViewById(android.R.id.content) != null);
        // Views compare by identity, so this checks that the cached root view itself was put into
        // the screen.
        assertEquals(RNRootViewPreLoader.viewCache.get(MainActivity.MAIN_COMPONENT),
                ((android.view.ViewGroup) app.top().findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(RNRootViewPreLoader.viewCache.get(MainActivity.MAIN_COMPONENT) instanceof ReactRootView);
    }

    @Test
    public void theReactScreenOpenedAgainAfterBackShowsAMountedRootView() {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        // After back, JS's invokeDefaultBackPressHandler call lets the default back handling
        // finish the screen, leaving an empty stack.
        app.back().js("DeviceEventManager", "invokeDefaultBackPressHandler", "[]");
        assertEquals(Collections.emptyList(), app.stack());

        app.launch().js("NativeUtils", "launcherDone", "[]");
        assertEquals(Collections.singletonList("MainActivity"), app.stack());
        ReactRootView shown = (ReactRootView) ((android.view.ViewGroup) app.top().findViewById(android.R.id.content)).getChildAt(0);
        // The second launch must not show a root view that has no instance manager.
        assertNotNull(shown.getReactInstanceManager());
    }

    @Test
    public void aHandOffArrivingWhileTheAppIsInTheBackgroundWaitsForItsReturn() {
        // home() sends the launched app to the background before JS's hand-off arrives.
        AppDriver app = new AppDriver().launch().home();
        app.js("NativeUtils", "launcherDone", "[]");
        assertEquals(Collections.singletonList("SplashActivity"), app.stack());
        // The hand-off is kept as a flag on the splash screen instead of switching screens.
        assertTrue(((SplashActivity) app.top()).pendingEnterMain);

        // The second home() brings the app back, and the pending hand-off then opens MainActivity.
        app.home();
        assertEquals(Collections.singletonList("MainActivity"), app.stack());
    }

    @Test
    public void aScreenReturnedToIsRestartedSoEachLoginRegionSwitchesTheLauncherIcon() {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        PackageManager pm = app.top().getPackageManager();
        // Each region's icon request is followed by opening and leaving another screen, because
        // the icon switches only when MainActivity is restarted on return.
        for (String region : new String[]{"019", "021"}) {
            app.js("NativeUtils", "changeAppIcon", "[\"" + region + "\", true]");
            app.js("NativeUtils", "startNativeView", "[\"com.valmevio.smartlife.scan.ScanCodeActivity\", {}]");
            app.back();
        }
        String splash = "com.valmevio.smartlife.camera.activity.SplashActivity";
        // The last region wins: the splash alias ending in 021 is enabled and the one ending in
        // 019 is disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(app.top(), splash + "021")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(app.top(), splash + "019")));
    }

    @Test
    public void theHeadlessServiceIsStartedRunsItsTaskAndStops() {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        app.js("JiaJiaCloudModule", "startBackgroundTask", "[{\"deviceId\":\"nas_JJ1\",\"count\":2}]");
        List<String> tasks = lines(app, "task NasBackgroundTask ");
        assertEquals(1, tasks.size());
        // Compared as parsed JSON, so the order of keys in the logged task data does not matter.
        assertEquals(JsonParser.parseString("{\"deviceId\":\"nas_JJ1\",\"count\":2}"),
                JsonParser.parseString(tasks.get(0).substring("task NasBackgroundTask ".length())));
        // The service stops itself after running its task.
        assertTrue(app.out.contains("service stopped com.valmevio.smartlife.externPackages.jiajiaCloud.JiaJiaCloudService"));

        // No extras: the service starts no task.
        app.js("JiaJiaCloudModule", "startBackgroundTask", "[{}]");
        // An empty object adds no task line but does add a second start line; "service com." does
        // not match the "service stopped" lines.
        assertEquals(1, lines(app, "task").size());
        assertEquals(2, lines(app, "service com.").size());
    }

    @Test
    public void aClassTheManifestDoesNotDeclareIsNoScreenToStart() {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        // SmartLifePackage is no activity, so startNativeView rejects with START_ACTIVITY_ERROR
        // and MainActivity stays the only screen.
        app.js("NativeUtils", "startNativeView", "[\"com.valmevio.smartlife.SmartLifePackage\", {}]");
        assertEquals(1, lines(app, "reject START_ACTIVITY_ERROR").size());
        assertEquals(Collections.singletonList("MainActivity"), app.stack());
    }
}
