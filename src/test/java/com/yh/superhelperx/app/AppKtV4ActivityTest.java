/*
 * Exercises AppKtV4Activity through two empty subclasses: how created screens join
 * AppApplication's activity list and find each other's callbacks, delayed tasks tied to the
 * current screen, broadcast and network receivers, a layout inflated off the main thread, keyboard
 * hiding on taps outside an EditText, and startVerifyActivity. Each test builds its screens with
 * Robolectric and idles the main looper by hand, because posted work runs only when the looper is
 * idled.
 */
package com.yh.superhelperx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.yh.superhelperx.R;
import com.yh.superhelperx.activity.AppKtV4Activity;
import com.yh.superhelperx.receiver.AppReceiver;
import com.yh.superhelperx.receiver.NetWorkReceiver;
import com.yh.superhelperx.util.UtilKeyBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AppKtV4ActivityTest {
    public static class First extends AppKtV4Activity {
    }

    public static class Second extends AppKtV4Activity {
        /**
         * Set by onAsyLayoutInit, the hook the async layout test waits for.
         */
        boolean asyInit;

        @Override
        public void onAsyLayoutInit(android.os.Bundle savedInstanceState) {
            asyInit = true;
        }
    }

    @Test
    public void screensJoinTheApplicationListAndReachEachOthersCallBacks() throws Exception {
        ActivityController<First> first = Robolectric.buildActivity(First.class).setup();
        Second second = Robolectric.buildActivity(Second.class).setup().get();
        AppApplication app = AppApplication.INSTANCE;
        // Second was set up last, so it is current while First stays in the list.
        assertSame(second, app.currentActivity());
        assertTrue(app.hasActivity(First.class));

        AppCallBack callBack = new AppCallBack() {
        };
        first.get().setAppCallBack(callBack);
        // A screen's callback is looked up by its class through the application's list, which is
        // how Second reaches the one First set.
        assertSame(callBack, second.getAppCallBack(First.class));

        first.pause().stop().destroy();
        assertFalse(app.hasActivity(First.class));
        // Once destroyed, First leaves the list, and the lookup by its class yields null.
        assertNull(second.getAppCallBack(First.class));

        // First is already gone, so this finishes Second, and no current activity remains.
        app.finishActivity(First.class, Second.class);
        assertTrue(second.isFinishing());
        assertNull(app.currentActivity());
    }

    @Test
    public void delayedRunsOnlyIfItsScreenIsStillCurrent() {
        First first = Robolectric.buildActivity(First.class).setup().get();
        Second second = Robolectric.buildActivity(Second.class).setup().get();
        List<String> ended = new ArrayList<>();
        // Both tasks have the same 100 ms delay. After 150 ms of fake time only Second's task has
        // run, because Second is the current screen and First is not.
        first.delayed(100, () -> ended.add("first"));
        second.delayed(100, () -> ended.add("second"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(List.of("second"), ended);
    }

    @Test
    public void receiversListenToEveryListedActionUntilRemoved() {
        First first = Robolectric.buildActivity(First.class).setup().get();
        List<String> received = new ArrayList<>();
        AppReceiver receiver = new AppReceiver() {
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
        };
        first.addReceiver(receiver);
        // yh.two is listed in getActions but is not the filter action, and it still arrives, so
        // this activity registers every listed action.
        first.sendBroadcast(new Intent("yh.two"));
        shadowOf(Looper.getMainLooper()).idle();
        // Removal is keyed by the receiver's class; after it, the yh.one broadcast is not
        // delivered.
        first.removeReceiver(receiver.getClass());
        first.sendBroadcast(new Intent("yh.one"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("yh.two"), received);

        List<Boolean> connected = new ArrayList<>();
        NetWorkReceiver network = new NetWorkReceiver() {
            @Override
            public void onNetworkChanged(boolean connect) {
                connected.add(connect);
            }
        };
        ConnectivityManager manager = (ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE);
        // onReceive is called directly instead of through a broadcast. With Robolectric's default
        // active network it reports connected; after the active network is set to null it reports
        // disconnected.
        network.onReceive(first, new Intent(network.getAction()));
        shadowOf(manager).setActiveNetworkInfo(null);
        network.onReceive(first, new Intent(network.getAction()));
        assertEquals(List.of(true, false), connected);
    }

    @Test
    public void asyncLayoutIsBuiltInTheBackgroundAndSetOnTheMainThread() throws Exception {
        Second second = Robolectric.buildActivity(Second.class).setup().get();
        // Inflation runs on another thread and the result is posted back, so the loop idles the
        // main looper every 10 ms, up to about 3 s, until onAsyLayoutInit has run.
        second.setContentViewAsy(R.layout.actviity_web);
        for (int i = 0; i < 300 && !second.asyInit; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(second.asyInit);
        // The inflated layout has become the content view, so its views can be found by id.
        assertNotNull(second.findViewById(R.id.web_content));
    }

    @Test
    public void aTapOutsideTheFocusedEditTextHidesTheKeyboardAndOneInsideKeepsIt() {
        First first = Robolectric.buildActivity(First.class).setup().get();
        FrameLayout root = new FrameLayout(first);
        EditText editText = new EditText(first);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 50);
        params.setMargins(10, 100, 0, 0);
        root.addView(editText, params);
        first.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        InputMethodManager manager = (InputMethodManager) first.getSystemService(Context.INPUT_METHOD_SERVICE);
        UtilKeyBoard.showKeyBoard(editText);
        shadowOf(first).setCurrentFocus(editText); // Robolectric's activity answers getCurrentFocus from this
        int[] at = new int[2];
        // Touch points are offset from the EditText's window position. (100, 25) lands inside its
        // 200x50 box; (100, 200) lands well below it.
        editText.getLocationInWindow(at);

        // A tap inside the focused EditText keeps the keyboard shown.
        touchDown(first, at[0] + 100, at[1] + 25);
        assertTrue(shadowOf(manager).isSoftInputVisible());
        // A tap outside it hides the keyboard.
        touchDown(first, at[0] + 100, at[1] + 200);
        assertFalse(shadowOf(manager).isSoftInputVisible());
    }

    private static void touchDown(android.app.Activity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each tap is a DOWN followed by a CANCEL, so no gesture stays open between taps.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0));
    }

    @Test
    public void startVerifyActivityStartsTheClassKeepingTheIntentsExtras() {
        First first = Robolectric.buildActivity(First.class).setup().get();
        // The extras of the passed intent must survive into the started one.
        first.startVerifyActivity(Second.class, new Intent().putExtra("deviceId", "d1"));
        Intent started = shadowOf(first).getNextStartedActivity();
        assertEquals(Second.class.getName(), started.getComponent().getClassName());
        assertEquals("d1", started.getStringExtra("deviceId"));

        // The overload without an intent also starts the given class.
        first.startVerifyActivity(First.class);
        assertEquals(First.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }
}
