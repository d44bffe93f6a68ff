/*
 * Registers a HomeLogic with MicroServiceManager and checks the helpers that read the data it
 * posts. For home_family, HomeLogic posts ids 5, 5, 7 in turn. For device_limit with action "get"
 * it posts 50, and post lets a test push more values by key. SimpleFamilyIdLogic reports only a
 * changed family once the service exists. SimpleMaxAllowDeviceNumLogic asks for the limit and
 * follows it until its observer is removed. SimpleBleScanLogic pops found devices only over a
 * shown fragment, and HomeDataFilter keeps devices and groups in the configured categories. The
 * registry, filter config and TuyaCloud state are reset after each test.
 */
package com.tuya.smart.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService;
import com.tuya.smart.homepage.api.VisibleContainer;
import com.tuya.smart.homepage.simple.SimpleBleScanLogic;
import com.tuya.smart.homepage.simple.SimpleFamilyIdLogic;
import com.tuya.smart.homepage.simple.SimpleMaxAllowDeviceNumLogic;
import com.tuya.smart.homepage.utils.HomeDataFilter;
import com.tuya.smart.loader.UiConfigLoader;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.TuyaCloud;

/** The home page helpers following the common logic service's data: family changes, the device limit, the scan prompt, the category filter. */
@RunWith(RobolectricTestRunner.class)
public class HomeLogicTest {
    /** The home BizBundle's logic: the current family ids it has seen, the account's device limit. */
    static class HomeLogic extends AbsHomeCommonLogicService {
        @Override
        public void executeBlock(String key, Bundle args) {
            // Each keyed request is answered through postData under the same key, which the
            // helpers observe.
            if (key.equals("home_family")) {
                // Posting 5 twice and then 7 gives the family logic both a repeat and a change to
                // tell apart.
                for (long id : new long[]{5, 5, 7}) {
                    postData(key, id);
                }
            } else if (key.equals("device_limit") && args != null && "get".equals(args.getString("action"))) {
                postData(key, 50);
            }
        }

        /**
         * Lets a test push values by key from outside the service, after the helpers are
         * listening.
         */
        void post(String key, Object value) {
            postData(key, value);
        }
    }

    /**
     * A fragment that always reports itself visible as a container, so the only thing that decides
     * whether the dialog appears is whether the fragment is hidden or shown.
     */
    public static class Home extends Fragment implements VisibleContainer {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public boolean isContainerVisible() {
            return true;
        }
    }

    private final HomeLogic logic = new HomeLogic();
    private FragmentActivity activity;

    @Before
    public void page() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void forget() {
        // The service registry, the filter config and TuyaCloud are shared across tests, so each
        // is reset here.
        MicroServiceManager.getInstance().clear();
        UiConfigLoader.setConfig("home_data_filter", null);
        TuyaCloud.reset();
    }

    private void register() {
        MicroServiceManager.getInstance().register(AbsHomeCommonLogicService.class.getName(), logic);
    }

    @Test
    public void onlyAChangeOfFamilyIsReported() {
        List<Long> changes = new ArrayList<>();
        // Before register() there is no service to feed the listener, so nothing is reported.
        new SimpleFamilyIdLogic(activity, changes::add).addListener();
        assertTrue(changes.isEmpty());

        register();
        SimpleFamilyIdLogic family = new SimpleFamilyIdLogic(activity, changes::add);
        family.addListener();
        // Of 5, 5, 7, only 7 reaches the callback, and getFamilyId keeps it.
        assertEquals(List.of(7L), changes);
        assertEquals(7L, family.getFamilyId());
    }

    @Test
    public void theDeviceLimitIsAskedForAndFollowedUntilRemoved() {
        register();
        SimpleMaxAllowDeviceNumLogic limit = new SimpleMaxAllowDeviceNumLogic(null);
        // Adding the listener sends the "get" request, which HomeLogic answers with 50.
        limit.addMaxAllowNumChangeListener();
        assertEquals(50, limit.getMaxAllowNum());
        logic.post("device_limit", 80);
        assertEquals(80, limit.getMaxAllowNum());
        // After removeObserver, later posts no longer change the value, so it stays at 80.
        limit.removeObserver();
        logic.post("device_limit", 90);
        assertEquals(80, limit.getMaxAllowNum());
    }

    @Test
    public void aScanUpdatePopsTheFoundDevicesOverAShownPage() {
        register();
        // Queues one BLE device named "Door sensor" as waiting to pair; it is what the scan update
        // should find.
        TuyaCloud.waitingToPair("BLE", "uuid-sensor", "sensor", "Door sensor", null, null);
        Home home = new Home();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        new SimpleBleScanLogic(home).addListener();

        // While the fragment is hidden, a scan update must not pop a dialog.
        activity.getSupportFragmentManager().beginTransaction().hide(home).commitNow();
        logic.post("start_auto_scan", true);
        // Idling the main looper runs any posted dialog work before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.getSupportFragmentManager().beginTransaction().show(home).commitNow();
        logic.post("start_auto_scan", true);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(found);
        // The dialog's list shows the waiting device by its name.
        assertEquals("Door sensor", found.getListView().getAdapter().getItem(0));
    }

    private static DeviceBean device(String category) {
        DeviceBean device = new DeviceBean();
        device.productBean = new ProductBean();
        device.productBean.category = category;
        return device;
    }

    @Test
    public void devicesAndGroupsAreInTheConfiguredCategories() {
        // With no home_data_filter config, no device is in the config.
        assertFalse(new HomeDataFilter().inConfig(device("dj")));

        // The config is a JSON array of category codes.
        UiConfigLoader.setConfig("home_data_filter", "[\"dj\",\"cz\"]");
        HomeDataFilter filter = new HomeDataFilter();
        assertTrue(filter.inConfig(device("dj")));
        assertFalse(filter.inConfig(device("kg")));
        // A bare DeviceBean, with no category set, is not in the config.
        assertFalse(filter.inConfig(new DeviceBean()));
        GroupBean group = new GroupBean();
        // An empty group is out, and a group is in once any one of its devices has a configured
        // category.
        assertFalse(filter.inConfig(group));
        group.deviceBeans.add(device("kg"));
        assertFalse(filter.inConfig(group));
        group.deviceBeans.add(device("cz"));
        assertTrue(filter.inConfig(group));
    }
}
