/*
 * Drives one AppV4Activity subclass through Robolectric's full lifecycle and checks what the
 * activity ties together. Each lifecycle step is forwarded to the AppCycle set on it. The screen
 * is the application's current activity while alive and leaves the application's list once
 * destroyed. A receiver added to it hears only its filter action, and hears nothing after destroy.
 */
package com.yh.superhelperx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.yh.superhelperx.app.AppApplication;
import com.yh.superhelperx.app.AppCycle;
import com.yh.superhelperx.receiver.AppReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AppV4ActivityTest {
    public static class Screen extends AppV4Activity {
    }

    @Test
    public void listedFromCreateToDestroyWithItsCycleAndReceiversOfTheFilterActionAlone() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class);
        Screen screen = controller.get();
        List<String> cycle = new ArrayList<>();
        // The proxy records the name of each AppCycle method it is called with. It is set before
        // setup() so that onCreate is recorded too.
        screen.setAppCycle((AppCycle) Proxy.newProxyInstance(AppCycle.class.getClassLoader(),
                new Class<?>[]{AppCycle.class}, (proxy, method, args) -> {
                    cycle.add(method.getName());
                    return null;
                }));
        controller.setup();
        assertSame(screen, AppApplication.INSTANCE.currentActivity());

        List<String> received = new ArrayList<>();
        screen.addReceiver(new AppReceiver() {
            @Override
            public String getFilterAction() {
                return "yh.one";
            }

            @Override
            public String getActions() {
                return "yh.one,yh.two";
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        });
        // yh.two is in getActions but is not the filter action. The expected list leaves it out,
        // so on this activity only the filter action reaches the receiver.
        AppApplication.INSTANCE.sendBroadcast(new Intent("yh.two"));
        AppApplication.INSTANCE.sendBroadcast(new Intent("yh.one"));
        shadowOf(Looper.getMainLooper()).idle();

        // Destroying the screen must unregister its receivers: the yh.one sent after this adds
        // nothing, so received keeps only the earlier one.
        controller.pause().stop().destroy();
        AppApplication.INSTANCE.sendBroadcast(new Intent("yh.one"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("yh.one"), received);
        assertFalse(AppApplication.INSTANCE.hasActivity(Screen.class));
        assertEquals(List.of("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"), cycle);
    }
}
