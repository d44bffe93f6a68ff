/*
 * Exercises two steps of the update library under Robolectric. HttpUtils.fetchString reads an
 * update description over HTTP from a local StandInServer. UpdateDialog decides whether an
 * activity can still host the download, and starts DownloadService with the download address.
 */
package com.bravevel.rnupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The update library's pieces: the update check's GET and starting the download. */
@RunWith(RobolectricTestRunner.class)
public class RnUpgradeTest {

    @Test
    public void fetchStringGivesTheBodyOrNullOnAnError() {
        StandInServer server = StandInServer.start().handle("/app/update.json",
                request -> "{\"versionCode\":23,\n\"updateMessage\":\"fixes\",\n\"url\":\"http://127.0.0.1/app.apk\"}");
        // The handler's body spans three lines, and the expected string is the same text without
        // the line breaks, so fetchString joins the lines it reads.
        assertEquals("{\"versionCode\":23,\"updateMessage\":\"fixes\",\"url\":\"http://127.0.0.1/app.apk\"}",
                HttpUtils.fetchString(server.baseUrl() + "/app/update.json"));
        // Only /app/update.json has a handler, so this path fails and fetchString gives null
        // rather than throwing; an unparsable address gives null the same way.
        assertNull(HttpUtils.fetchString(server.baseUrl() + "/app/none.json"));
        assertNull(HttpUtils.fetchString("not a url"));
    }

    @Test
    public void theDownloadStartsFromALiveActivityWithItsUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UpdateDialog.isActivityAlive(activity));
        // The application context is not an Activity, so it does not count as alive.
        assertFalse(UpdateDialog.isActivityAlive(RuntimeEnvironment.getApplication()));

        UpdateDialog.startDownloadService(activity, "http://127.0.0.1/app.apk");
        // Robolectric records each startService on the application, so the next started service is
        // the one startDownloadService asked for.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/app.apk", started.getStringExtra(Constants.URL_KEY));

        // Once finished, the same activity no longer counts as alive.
        activity.finish();
        assertFalse(UpdateDialog.isActivityAlive(activity));
    }
}
