/*
 * Runs MapSearchAddressPresenter against a PlaceTableModel that searches a fixed table: 23 places
 * named "coffee 0" to "coffee 22" and one "tea house". The presenter gets its model from the map
 * service registered with MicroServiceManager, Amap in one test and Google in another; with
 * neither, searches and history reads put nothing on the screen. Screen records each update as a
 * text line and keeps the last history list. History is stored in the map_search_address_history
 * shared preferences, so a second presenter reads what the first wrote. History updates arrive
 * asynchronously, so until polls for them.
 */
package com.tuya.smart.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.map.bean.TuyaSearchAddressResult;
import com.tuya.smart.map.mvp.model.BaseMapSearchAddressModel;
import com.tuya.smart.map.mvp.presenter.IMapSearchAddressPresenter;
import com.tuya.smart.map.mvp.presenter.MapSearchAddressPresenter;
import com.tuya.smart.map.mvp.view.IMapSearchAddressView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The address search: hits and history shown ten more at a time, an empty keyword back to the
 * history, the history kept newest first without repeats across presenters.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSearchAddressPresenterTest {
    /** The map BizBundle's search, over a table of places (its online search isn't here). */
    static class PlaceTableModel extends BaseMapSearchAddressModel {
        /**
         * Static, so the models from both services read the same table; it is filled before each
         * test and cleared after.
         */
        static final List<TuyaSearchAddressResult> PLACES = new ArrayList<>();

        PlaceTableModel(Context context, SafeHandler handler) {
            super(context, handler);
        }

        @Override
        public void search(String keyword, String city) {
            // A plain substring match on the name, in table order; "coffee" matches all 23 coffee
            // places.
            List<TuyaSearchAddressResult> hits = new ArrayList<>();
            for (TuyaSearchAddressResult p : PLACES) {
                if (p.getName().contains(keyword)) {
                    hits.add(p);
                }
            }
            // Results go back through resultSuccess under the message code for search results.
            resultSuccess(IMapSearchAddressPresenter.MSG_WHAT_SEARCH_RESULT, hits);
        }

        @Override
        public void getPlaceDetail(TuyaSearchAddressResult address) {
            // The lookup uses the POI id only, so a query carrying just the id gets back the full
            // stored place.
            for (TuyaSearchAddressResult p : PLACES) {
                if (p.getPoiID().equals(address.getPoiID())) {
                    resultSuccess(IMapSearchAddressPresenter.MSG_WHAT_GET_SELECTED_PLACE_DETAIL_SUCCESS, p);
                    return;
                }
            }
            // An unknown id reports the failure code with no data.
            resultSuccess(IMapSearchAddressPresenter.MSG_WHAT_GET_SELECTED_PLACE_DETAIL_FAILURE, null);
        }

        @Override
        public void onDestroy() {
        }
    }

    static class Amap extends AbsAmapService {
        @Override
        @SuppressWarnings("unchecked")
        public <M> M getMapSearchAddressModel(Context context, SafeHandler handler) {
            return (M) new PlaceTableModel(context, handler);
        }
    }

    static class Google extends AbsGoogleMapService {
        @Override
        @SuppressWarnings("unchecked")
        public <M> M getMapSearchAddressModel(Context context, SafeHandler handler) {
            return (M) new PlaceTableModel(context, handler);
        }
    }

    /** What the screen was last given. */
    static class Screen implements IMapSearchAddressView {
        /**
         * Each callback appends one line, so a test can check the order of updates as well as the
         * last one.
         */
        final List<String> lines = new ArrayList<>();
        List<TuyaSearchAddressResult> history = new ArrayList<>();

        @Override
        public void onSelectAddress(TuyaSearchAddressResult result) {
            lines.add("selected " + result.getName() + " " + result.getLatitude());
        }

        @Override
        public void showSelectAddressFailure() {
            lines.add("select failed");
        }

        @Override
        public void updateHistoryRecordsData(List<TuyaSearchAddressResult> data, boolean hasMore) {
            // Copied when called, so the test sees the list as it was delivered.
            history = new ArrayList<>(data);
            lines.add("history " + data.size() + " " + hasMore);
        }

        @Override
        public void updateSearchResultsData(List<TuyaSearchAddressResult> data, boolean hasMore) {
            lines.add("hits " + data.size() + " " + hasMore);
        }

        String last() {
            return lines.get(lines.size() - 1);
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void places() {
        // Latitude 31 + i / 100 keeps the coffee places apart: "coffee 5" sits at 31.05.
        for (int i = 0; i < 23; i++) {
            PlaceTableModel.PLACES.add(new TuyaSearchAddressResult("c" + i, "coffee " + i, "street " + i, 31 + i / 100.0, 121));
        }
        PlaceTableModel.PLACES.add(new TuyaSearchAddressResult("t1", "tea house", "lane 1", 30.5, 120));
    }

    @After
    public void forget() {
        PlaceTableModel.PLACES.clear();
        MicroServiceManager.getInstance().clear();
    }

    /**
     * Polls up to 200 times, 10 ms apart (about 2 s), idling the main looper each time so results
     * posted to it reach the screen, then fails if the condition still doesn't hold.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void hitsAreShownTenMoreAtATime() {
        MicroServiceManager.getInstance().register(AbsAmapService.class.getName(), new Amap());
        Screen screen = new Screen();
        MapSearchAddressPresenter presenter = new MapSearchAddressPresenter(app, screen);

        presenter.search("coffee", null);
        shadowOf(Looper.getMainLooper()).idle();
        // Hits come 10 at a time out of 23: the first update shows 10 with more to come, then each
        // load adds 10 until 23 with hasMore false.
        assertEquals("hits 10 true", screen.last());
        presenter.loadMoreSearchResults();
        assertEquals("hits 20 true", screen.last());
        presenter.loadMoreSearchResults();
        assertEquals("hits 23 false", screen.last());
        // Loading past the end repeats the full list, still with no more.
        presenter.loadMoreSearchResults();
        assertEquals("hits 23 false", screen.last());

        // Only the POI id matters to the lookup, so the empty fields are ignored, and "nowhere" is
        // not in the table.
        presenter.getSelectedAddressDetail(new TuyaSearchAddressResult("t1", "", "", 0, 0));
        presenter.getSelectedAddressDetail(new TuyaSearchAddressResult("nowhere", "", "", 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("selected tea house 30.5", "select failed"), screen.lines.subList(4, 6));

        // An empty keyword clears the hits and then shows the history, which is still empty in
        // this test.
        presenter.search("", null);
        assertEquals(List.of("hits 0 false", "history 0 false"), screen.lines.subList(6, 8));
    }

    @Test
    public void historyKeepsTheNewestFirstWithoutRepeats() throws Exception {
        // no Amap service: the Google one searches
        MicroServiceManager.getInstance().register(AbsGoogleMapService.class.getName(), new Google());
        Screen screen = new Screen();
        MapSearchAddressPresenter presenter = new MapSearchAddressPresenter(app, screen);
        TuyaSearchAddressResult coffee = PlaceTableModel.PLACES.get(0);
        TuyaSearchAddressResult tea = PlaceTableModel.PLACES.get(23);

        // Each add refreshes the screen's history, and until waits for that before the next add.
        presenter.addHistoryRecord(coffee);
        until(() -> screen.history.size() == 1);
        presenter.addHistoryRecord(tea);
        until(() -> screen.history.size() == 2);
        // This entry has the same name, address and position as coffee but another id. The history
        // still ends with two entries, newest first, so it replaces coffee even though the id
        // differs.
        presenter.addHistoryRecord(new TuyaSearchAddressResult("other id", coffee.getName(), coffee.getAddress(), coffee.getLatitude(), coffee.getLongitude()));
        until(() -> screen.lines.size() == 3);
        assertEquals(List.of("other id", "t1"), List.of(screen.history.get(0).getPoiID(), screen.history.get(1).getPoiID()));

        Screen later = new Screen();
        MapSearchAddressPresenter another = new MapSearchAddressPresenter(app, later);
        // A fresh presenter with a new screen reads the history the first one stored.
        another.getHistoryRecords(true);
        until(() -> !later.lines.isEmpty());
        assertEquals("history 2 false", later.last());
        assertEquals("other id", later.history.get(0).getPoiID());

        another.clearHistoryRecords();
        until(() -> later.lines.size() == 2);
        assertEquals("history 0 false", later.last());
        // Clearing also empties the stored records string.
        assertEquals("", app.getSharedPreferences("map_search_address_history", Context.MODE_PRIVATE).getString("records", ""));
    }

    @Test
    public void withNoMapServiceNothingHappens() {
        Screen screen = new Screen();
        MapSearchAddressPresenter presenter = new MapSearchAddressPresenter(app, screen);
        presenter.search("coffee", null);
        presenter.getHistoryRecords(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.lines.isEmpty());
    }
}
