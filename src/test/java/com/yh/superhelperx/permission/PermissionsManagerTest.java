/*
 * Checks how an activity's permission call reports to a PermissionsResultAction through the shared
 * PermissionsManager singleton. Permissions already held are answered at once. Missing ones are
 * requested from the system and answered when onRequestPermissionsResult arrives with
 * REQUEST_CODE. Each callback is written into results as text, so the tests compare the order and
 * count of callbacks.
 */
package com.yh.superhelperx.permission;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.yh.superhelperx.activity.AppKtV4Activity;
import com.yh.superhelperx.activity.AppV4Activity;
import com.yh.superhelperx.app.AppApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PermissionsManagerTest {
    /**
     * Empty subclasses let Robolectric build a real activity from each base class, and both bases
     * offer the permission call under test.
     */
    public static class KtScreen extends AppKtV4Activity {
    }

    public static class V4Screen extends AppV4Activity {
    }

    /**
     * JUnit creates a new test instance for each test method, so each test starts with an empty
     * list that action fills in callback order.
     */
    List<String> results = new ArrayList<>();

    PermissionsResultAction action = new PermissionsResultAction() {
        @Override
        public void onGranted() {
            results.add("granted");
        }

        @Override
        public void onDenied(String permission) {
            results.add("denied " + permission);
        }
    };

    @Before
    public void forgetWaitingActions() {
        // The manager is a singleton that outlives a single test, so without this an action still
        // waiting from an earlier test would stay in its pending list.
        PermissionsManager.getInstance().pending.clear();
    }

    @Test
    public void grantedAtOnceOrOnceTheMissingOnesAreGranted() {
        KtScreen screen = Robolectric.buildActivity(KtScreen.class).setup().get();
        // Granting on the application's shadow makes CAMERA count as held, so the first call
        // answers with no system request.
        shadowOf(AppApplication.INSTANCE).grantPermissions(CAMERA);
        screen.permission(new String[]{CAMERA}, action);
        assertEquals(List.of("granted"), results);

        screen.permission(new String[]{CAMERA, RECORD_AUDIO}, action);
        // Only the missing permission goes into the system request; CAMERA is already held and is
        // left out.
        assertArrayEquals(new String[]{RECORD_AUDIO}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Nothing new is reported yet, because the action waits for the result of the request.
        assertEquals(1, results.size());
        screen.onRequestPermissionsResult(PermissionsManager.REQUEST_CODE, new String[]{RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("granted", "granted"), results);
    }

    @Test
    public void deniedOnceWithTheFirstRefusedPermission() {
        V4Screen screen = Robolectric.buildActivity(V4Screen.class).setup().get();
        String[] asked = {CAMERA, RECORD_AUDIO, ACCESS_FINE_LOCATION};
        screen.permission(asked, action);
        int[] refused = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        screen.onRequestPermissionsResult(PermissionsManager.REQUEST_CODE, asked, refused);
        // The same result is delivered twice, yet only one entry is recorded. That entry names
        // RECORD_AUDIO, the first denied permission in array order, not ACCESS_FINE_LOCATION.
        screen.onRequestPermissionsResult(PermissionsManager.REQUEST_CODE, asked, refused);
        assertEquals(List.of("denied " + RECORD_AUDIO), results);
    }
}
