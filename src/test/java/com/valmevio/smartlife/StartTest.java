package com.valmevio.smartlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactRootView;
import com.valmevio.smartlife.camera.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherDoneHandsOffFromSplashToTheReactScreen() {
        AppDriver app = new AppDriver().launch();
        assertEquals(Collections.singletonList("SplashActivity"), app.stack());

        app.js("NativeUtils", "launcherDone", "[]");

        assertEquals(Collections.singletonList("MainActivity"), app.stack());
        // The React screen shows the root view BaseApplication preloaded for the main component.
        assertTrue(app.top().findViewById(android.R.id.content) != null);
        assertEquals(RNRootViewPreLoader.viewCache.get(MainActivity.MAIN_COMPONENT),
                ((android.view.ViewGroup) app.top().findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(RNRootViewPreLoader.viewCache.get(MainActivity.MAIN_COMPONENT) instanceof ReactRootView);
    }

    @Test
    public void aHandOffArrivingWhileTheSplashIsStoppedWaitsForItsReturn() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().stop();
        AppDriver app = new AppDriver();

        app.js("NativeUtils", "launcherDone", "[]");
        assertEquals(Arrays.asList(), app.stack());
        assertTrue(splash.get().pendingEnterMain);

        splash.restart().start().resume();
        assertTrue(splash.get().isFinishing());
        app.follow();
        assertEquals(Collections.singletonList("MainActivity"), app.stack());
    }
}
