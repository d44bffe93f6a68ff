/*
 * The watch safety area screen's jobs, opened from the map as the map opens it: the areas the back
 * end keeps for the watch listed and drawn; adding one at a place searched in the city the phone is
 * in (after the location permission); switching, editing and deleting, each sending every area
 * back; and the checks of the form and of the location.
 */
package com.valmevio.smartlife.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.search.core.Places;
import com.suke.widget.SwitchButton;
import com.valmevio.smartlife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class AreaJobsTest extends WatchTestBase {

    @Before
    public void placesAndPhoneLocation() {
        // Two places in the same city; the later search for 公园 matches only the second.
        Places.add("科技园", "广东省深圳市南山区科技园路1号", "深圳市", 22.5710, 113.8630);
        Places.add("深圳湾公园", "广东省深圳市南山区滨海大道", "深圳市", 22.5200, 113.9400);
        // Fixes the phone's position right beside the first place, which gives the search its
        // city.
        System.setProperty(LocationClient.FIX_PROPERTY, "22.5707,113.8626");
    }

    /** The back end's areas for the watch, set as the app sets them. */
    void storedAreas(String param) throws Exception {
        // Writes the areas with the same FENCE command the app uses; the param is the whole list,
        // six fields per area: latitude, N, longitude, radius in metres, enabled flag as 1 or 0,
        // and name.
        FormBody body = new FormBody.Builder().add("sn", sn).add("command", "FENCE").add("param", param).build();
        // Posts synchronously and closes the response at once, since only the stored areas matter.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/chuandai/interface3g").post(body).build()).execute().close();
    }

    void openAreas() throws Exception {
        // Opens the map on a fresh GPS report and taps its area action, the path the app takes to
        // this screen.
        openMap(report(LocalDateTime.of(2024, 4, 14, 10, 30, 15), true, 22.570733, 113.8626083, 60));
        app.click("ll_map_area");
        app.waitMs(500);
    }

    /** A row of a list, laid out. */
    View row(int listId, int position) {
        RecyclerView list = app.top().findViewById(listId);
        // Lets the list lay out first, because a row that is not laid out has no view holder to
        // return.
        app.waitMs(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    int rows() {
        return ((RecyclerView) app.top().findViewById(R.id.rv_safety_area)).getAdapter().getItemCount();
    }

    /**
     * Commands from index from onwards, so the ones sent before the screen opened are left out.
     */
    List<String> fenceCommands(int from) {
        List<String> all = commands();
        return all.subList(from, all.size());
    }

    @Test
    public void anAreaIsAddedAtAPlaceFoundInTheCityThePhoneIsIn() throws Exception {
        openAreas();
        assertEquals("小米手表的安全区域", text(R.id.tv_bar_title));
        assertEquals(0, rows());
        // The search needs the phone's position: the user is asked for it.
        assertTrue(app.out.contains("permissions [android.permission.ACCESS_COARSE_LOCATION, android.permission.ACCESS_FINE_LOCATION]"));
        // Grants the location permission just requested.
        app.allow().waitMs(200);

        app.click("tv_add_area").text("et_area_name", "公司").click("ll_search_place");
        app.text("et_search_loc", "公园").waitMs(200);
        row(R.id.rv_search_loc, 0).performClick();
        app.click("tv_search_confirm");
        assertEquals("南山区滨海大道深圳湾公园", text(R.id.tv_search_place));
        // One tap on plus takes the range shown to 600 metres.
        app.click("rl_distance_plus");
        assertEquals("600", text(R.id.tv_area_range));
        app.click("tv_create_area").waitMs(500);

        assertTrue(app.out.contains("toast 添加成功"));
        // The command carrying the new area's six fields sits between two plain FENCE commands.
        assertEquals(Arrays.asList("FENCE", "FENCE 22.52,N,113.94,600,1,公司", "FENCE"), commands());
        assertEquals(1, rows());
        assertEquals("公司", text(row(R.id.rv_safety_area, 0), R.id.tv_area_title));
        assertEquals("600米-安全区域范围", text(row(R.id.rv_safety_area, 0), R.id.tv_area_distance));
        List<Circle> circles = overlays(Circle.class);
        assertEquals(1, circles.size());
        // The circle takes the form's 600 metres and the chosen place as its centre.
        assertEquals(600, circles.get(0).getRadius());
        MapJobsTest.assertAt(22.52, 113.94, circles.get(0).getCenter());
        assertEquals(1, markers().size());
    }

    @Test
    public void areasAreSwitchedEditedAndDeletedEachChangeSendingThemAll() throws Exception {
        storedAreas("22.5710,N,113.8630,800,1,家,22.5200,N,113.9400,1000,0,学校");
        // The permission is granted up front, so opening the screen doesn't stop on a request.
        grantLocation();
        // Counts earlier commands so fenceCommands returns only those this test causes.
        int from = commands().size();
        openAreas();
        assertEquals(2, rows());
        assertEquals(2, overlays(Circle.class).size());

        SwitchButton school = row(R.id.rv_safety_area, 1).findViewById(R.id.sb_area_open);
        assertFalse(school.isChecked());
        // Turns the disabled second area on; the list sent next has its flag as 1.
        school.toggle();
        app.waitMs(600);
        assertTrue(app.out.contains("toast 修改成功"));

        row(R.id.rv_safety_area, 0).findViewById(R.id.rl_item_area).performClick();
        app.waitMs(200);
        assertEquals("家", text(R.id.et_area_name));
        // The stored 800 metres show as a seek bar progress of 300.
        assertEquals(300, ((SeekBar) app.top().findViewById(R.id.sb_area_distance)).getProgress());
        // The area's place, reverse geocoded.
        assertEquals("南山区科技园路1号科技园附近0米", text(R.id.tv_search_place));
        // Renaming keeps position, radius and flag; the sent list differs only in the first name.
        app.text("et_area_name", "老家").click("tv_create_area").waitMs(500);

        // Deleting the second row sends a list holding only the first area.
        row(R.id.rv_safety_area, 1).findViewById(R.id.tv_area_del).performClick();
        app.waitMs(500);
        assertTrue(app.out.contains("toast 删除成功"));
        assertEquals(1, rows());
        // Each change writes every remaining area, between plain FENCE commands, in this order:
        // switch, rename, delete.
        assertEquals(Arrays.asList("FENCE",
                "FENCE 22.5710,N,113.8630,800,1,家,22.5200,N,113.9400,1000,1,学校", "FENCE",
                "FENCE 22.5710,N,113.8630,800,1,老家,22.5200,N,113.9400,1000,1,学校", "FENCE",
                "FENCE 22.5710,N,113.8630,800,1,老家", "FENCE"), fenceCommands(from));
    }

    @Test
    public void anAreaWhosePlaceTheGeocoderCantNameOpensForEditing() throws Exception {
        // Far from every known place.
        storedAreas("23.1000,N,113.3000,800,1,外婆家");
        grantLocation();
        openAreas();

        row(R.id.rv_safety_area, 0).findViewById(R.id.rl_item_area).performClick();
        app.waitMs(200);
        // The edit form opens even though the place can't be named, and its place field stays
        // empty.
        assertEquals(View.VISIBLE, app.top().findViewById(R.id.ll_add_area).getVisibility());
        assertEquals("外婆家", text(R.id.et_area_name));
        assertEquals("", text(R.id.tv_search_place));
    }

    @Test
    public void theFormRefusesAFourthAreaAnEmptyNameAndNoPlace() throws Exception {
        // Three stored areas, so a fourth is refused before the form opens.
        storedAreas("22.5710,N,113.8630,800,1,家,22.5200,N,113.9400,1000,0,学校,22.5300,N,113.9300,500,1,公园");
        grantLocation();
        openAreas();
        app.click("tv_add_area");
        assertTrue(app.out.contains("toast 最多可设置3个安全区域"));
        assertEquals(View.GONE, app.top().findViewById(R.id.ll_add_area).getVisibility());

        // Deleting one brings the list under three, so the form can open again.
        row(R.id.rv_safety_area, 2).findViewById(R.id.tv_area_del).performClick();
        app.waitMs(500);
        later(600);
        // An empty name is checked first; once a name is typed, the missing place gives the second
        // toast.
        app.click("tv_add_area").click("tv_create_area");
        assertTrue(app.out.contains("toast 请输入区域名称"));
        later(600);
        app.text("et_area_name", "公司").click("tv_create_area");
        assertTrue(app.out.contains("toast 请选择区域地址"));
    }

    @Test
    public void withoutTheLocationPermissionThePlaceSearchCantBeConfirmed() throws Exception {
        openAreas();
        // After the denial, the app's own permission dialog is the latest one shown.
        app.deny().waitMs(200);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("添加区域需要定位权限，请给予授权！", text(prompt.findViewById(android.R.id.content), R.id.tv_permission_message));
        app.click("tv_permission_cancel");
        assertTrue(app.out.contains("toast 开启定位失败，添加区域功能将受限"));

        // The search form still opens, but confirming it without the permission ends in a toast.
        app.click("tv_add_area").click("ll_search_place").click("tv_search_confirm");
        assertTrue(app.out.contains("toast 请检查定位权限是否开启"));
    }
}
