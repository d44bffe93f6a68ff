/*
 * Exercises the static helpers of the util package through Robolectric shadows, which record
 * toasts, started intents and soft-keyboard state so that each helper's side effect can be read
 * back. Several helpers act on the current screen without being handed one. Those tests first
 * build a Screen and then read the intent from that activity's shadow. A call made before any
 * screen exists in a test is read from the application's shadow instead.
 */
package com.yh.superhelperx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.yh.superhelperx.activity.AppKtV4Activity;
import com.yh.superhelperx.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UtilTest {
    public static class Screen extends AppKtV4Activity {
    }

    @Test
    public void toastReplacesTheLastOneClearsOnEmptyAndComesFromAnyThread() throws Exception {
        // A second argument of 1 is expected to give LENGTH_LONG.
        UtilToast.show("first", 1);
        Toast first = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, first.getDuration());
        // An empty message cancels the toast on screen and drops the held reference, and no blank
        // toast is shown.
        UtilToast.show("");
        assertTrue(shadowOf(first).isCancelled());
        assertNull(UtilToast.toast);

        Thread background = new Thread(() -> UtilToast.show("from a thread"));
        background.start();
        background.join();
        // Joining the thread is not enough: the toast is read only after the main looper has run
        // its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from a thread", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionSettingsOpenThisAppsDetailsFromTheCurrentScreen() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // No activity or context is passed in, yet the intent is expected on the screen just
        // built, so the helper finds the current activity by itself.
        UtilPermissionManager.openPermissionSettings();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's own package, which opens its details page in the settings
        // app.
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }

    @Test
    public void keyboardShowsForAnEditTextAndHidesAgain() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        EditText editText = new EditText(screen);
        screen.setContentView(editText);
        InputMethodManager manager = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both calls take only the EditText, and the state is read from the screen's input method
        // service.
        UtilKeyBoard.showKeyBoard(editText);
        assertTrue(shadowOf(manager).isSoftInputVisible());
        UtilKeyBoard.hideKeyBoard(editText);
        assertFalse(shadowOf(manager).isSoftInputVisible());
    }

    @Test
    public void smsAndCallOpenTheComposerAndTheDialerFromTheScreenOrAsANewTask() {
        // No screen exists yet in this test, so the dial intent is started from the application
        // and carries FLAG_ACTIVITY_NEW_TASK.
        UtilApp.call("10086");
        Intent dial = shadowOf(AppApplication.INSTANCE).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue((dial.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // With a screen running, the SMS composer is started from that screen, and the message
        // text travels in the sms_body extra.
        UtilApp.sendSms("10086", "hi");
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
    }

    @Test
    public void clearEmptiesTheScreensViewGroupsButNotAdapterViewsAndDropsDrawableCallbacks() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        LinearLayout root = new LinearLayout(screen);
        ListView list = new ListView(screen);
        list.setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, List.of("a")));
        LinearLayout row = new LinearLayout(screen);
        View icon = new View(screen);
        icon.setBackground(new ColorDrawable(Color.RED));
        row.addView(icon);
        root.addView(list);
        root.addView(row);
        screen.setContentView(root);

        // ListView is an AdapterView, and its removeAllViews throws UnsupportedOperationException.
        // clear is expected to skip it while still emptying row and root.
        UtilClear.clear(screen);
        // The background drawable's callback, which pointed at icon, is cleared, so the drawable
        // no longer refers to the view.
        assertNull(icon.getBackground().getCallback());
        assertEquals(0, row.getChildCount());
        assertEquals(0, root.getChildCount());
    }

    /**
     * Its only constructor is private, so a reflective call from another class succeeds only if
     * the constructor is first made accessible.
     */
    static class Hidden {
        private Hidden() {
        }
    }

    @Test
    public void newInstanceUsesEvenAPrivateNoArgumentConstructor() throws Exception {
        assertTrue(UtilInstance.newInstance(Hidden.class) instanceof Hidden);
    }
}
