/*
 * Checks that the map picker's starter opens the map screen's route with its options and a
 * callback id packed as extras, and that a result handed back under that id reaches the registered
 * callback. Setup makes the wrapper's router record each route in routed, and teardown resets the
 * wrapper and clears the micro-service manager so nothing carries over to the next test. opened
 * turns the one recorded route into an Intent, so the Companion getters read the extras as the map
 * screen would.
 */
package com.tuya.smart.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.map.bean.TuyaMapResult;
import com.tuya.smart.map.starter.TuyaMapStarter;
import com.tuya.smart.wrapper.api.TuyaWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The map picker: its route carries the options and a callback id, and the result reaches the callback registered under it. */
@RunWith(RobolectricTestRunner.class)
public class TuyaMapStarterTest {
    private final List<UrlBuilder> routed = new ArrayList<>();
    private final List<TuyaMapResult> confirmed = new ArrayList<>();
    /**
     * Each result delivered to this callback is appended to confirmed, so the tests can count
     * deliveries.
     */
    private final TuyaMapStarter.Callback callback = confirmed::add;

    @Before
    public void routesGoToTheWrapper() {
        // The router lambda ignores the code and keeps only the builder, whose target and params
        // opened inspects.
        TuyaWrapper.init(RuntimeEnvironment.getApplication(), (code, builder) -> routed.add(builder), null);
    }

    @After
    public void forget() {
        TuyaWrapper.init(null, null, null);
        MicroServiceManager.getInstance().clear();
    }

    private Intent opened() {
        // Exactly one route is expected per start; no route or a second one fails here.
        assertEquals(1, routed.size());
        assertEquals(TuyaMapStarter.ROUTER_TARGET_TUYA_MAP_ACTIVITY, routed.get(0).target);
        // putExtras copies the route's params bundle into the Intent, the form the Companion
        // getters read.
        return new Intent().putExtras(routed.get(0).params);
    }

    @Test
    public void thePickedPlaceReachesTheCallbackTheRouteNamed() {
        Application app = RuntimeEnvironment.getApplication();
        new TuyaMapStarter(app).setTitle("Pick").setLocation(31.2, 121.4).showConfirmButton(false).setCallback(callback).start();

        Intent intent = opened();
        assertEquals("Pick", TuyaMapStarter.Companion.getExtraTitle(intent));
        assertEquals(31.2, TuyaMapStarter.Companion.getExtraLatLng(intent).getFirst(), 0);
        assertEquals(121.4, TuyaMapStarter.Companion.getExtraLatLng(intent).getSecond(), 0);
        // Auto-locate was never set, yet it reads true: that is the value the route carries by
        // default.
        assertTrue(TuyaMapStarter.Companion.getExtraAutoLocate(intent));
        assertFalse(TuyaMapStarter.Companion.getExtraShowConfirmButton(intent));
        assertFalse(TuyaMapStarter.Companion.getExtraShowSearchForGoogleMap(intent));
        String id = TuyaMapStarter.Companion.getExtraCallbackId(intent);
        assertNotNull(id);

        TuyaMapResult place = new TuyaMapResult("People's Square", 31.23, 121.47);
        // Only the id from the route delivers; the null and unknown ids are dropped without
        // throwing, so confirmed ends with the one place.
        TuyaMapStarter.Companion.callbackMapResult(id, place);
        TuyaMapStarter.Companion.callbackMapResult(null, place);
        TuyaMapStarter.Companion.callbackMapResult("unknown", place);
        assertEquals(List.of(place), confirmed);
    }

    @Test
    public void aPageCallbackGoesWhenThePageIsDestroyed() {
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        new TuyaMapStarter(page.get()).setCallback(callback).start();
        String id = TuyaMapStarter.Companion.getExtraCallbackId(opened());

        // Once the page that owned the starter is destroyed, the callback under its id no longer
        // receives results.
        page.pause().stop().destroy();
        TuyaMapStarter.Companion.callbackMapResult(id, new TuyaMapResult("x", 1, 2));
        assertTrue(confirmed.isEmpty());
        // A null Intent gives an empty title rather than failing.
        assertEquals("", TuyaMapStarter.Companion.getExtraTitle(null));
    }
}
