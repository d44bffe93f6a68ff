/*
 * The ECG details screen as the JS opens it with a stored recording (ecgData, the Base64 text the
 * ECG upload carries): it turns to landscape and, once the system has turned it, plays the
 * recording back (its manifest entry handles the turn, so the screen is not created again); a
 * tap on the strip hides or shows the top bar, which also hides by itself five seconds after it
 * shows; leaving stops the playback.
 */
package com.health.topway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.health.topway.utils.ScaleUtils;
import com.health.topway.utils.ecg.HealthDrawThreadPC80B;
import com.health.topway.utils.ecg.QueryEcgWave;
import com.valmevio.smartlife.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EcgDetailsScreenTest extends HealthTestBase {

    @Test
    public void aStoredRecordingPlaysBackInLandscape() throws Exception {
        ByteArrayOutputStream recording = new ByteArrayOutputStream();
        recording.write(MeasureDevicesTest.waveFrame());
        recording.write(MeasureDevicesTest.waveFrame());
        recording.write(MeasureDevicesTest.resultFrame(72, 0));
        open(ECG_DETAILS, new JSONObject().put("ecgData", ScaleUtils.bytesToText(recording.toByteArray())));
        Activity details = app.top();
        assertTrue(app.out.contains("turn landscape EcgDetailsActivityActivity"));
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, details.getResources().getConfiguration().orientation);
        assertEquals(24, QueryEcgWave.DRAWDATA.size());
        HealthDrawThreadPC80B strip = details.findViewById(R.id.drawThreadPC80B_01);
        until("the strip to play the recording", () -> strip.getDrawnCount() == 24);

        View bar = details.findViewById(R.id.rl_video_full_bar);
        tap("drawThreadPC80B_01");
        assertEquals(View.INVISIBLE, bar.getVisibility());
        tap("drawThreadPC80B_01");
        assertEquals(View.VISIBLE, bar.getVisibility());
        app.waitMs(4000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        app.waitMs(1000);
        assertEquals(View.INVISIBLE, bar.getVisibility());

        // The bar shown again by a tap, its back button closes the screen.
        tap("drawThreadPC80B_01");
        tap("rl_video_full_back");
        assertTrue(app.out.contains("finish com.valmevio.smartlife.EcgDetailsActivityActivity"));
        Health.getInstance().drawRuning.join(1000);
        assertFalse(Health.getInstance().drawRuning.isAlive());
    }
}
