/*
 * Where the Jovision screens' tests start: the stand-in server with a ZW camera of each test's own,
 * the app past its splash with the player library set up by JS, and the live view opened by JS.
 */
package com.valmevio.smartlife.camera.activity;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.valmevio.smartlife.AppDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.ZwApi;

public abstract class ZwCameraTestBase {
    private static int serials;
    protected StandInServer server;
    protected AppDriver app;
    protected String sn;

    @Before
    public void startTheApp() {
        server = StandInServer.start();
        sn = String.format("ZW%06d", ++serials);
        ZwApi.addCamera(sn, "Garden", "ptz", "talk");
        app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]").js("JovisionModule", "init", "[]");
    }

    /** Each screen closes once its requests are answered, the one below answering those it makes on resuming. */
    @After
    public void closeTheApp() {
        app.waitMs(500);
        while (app.stack().size() > 1) {
            app.top().finish();
            app.follow().waitMs(500);
        }
        app.js("JovisionModule", "releaseLib", "[]");
    }

    /** JS opens the camera's live view as its device page does; the view is playing a second later. */
    protected JovisionCameraDetailsActivity openLiveView() throws Exception {
        JSONObject params = new JSONObject().put("deviceSerial", sn).put("deviceName", "Garden")
                .put("token", "tk-" + sn).put("ccdtHost", server.baseUrl()).put("userFlag", 0);
        app.js("NativeUtils", "startNativeView", new JSONArray()
                .put(JovisionCameraDetailsActivity.class.getName()).put(params).toString());
        app.waitMs(1000);
        return (JovisionCameraDetailsActivity) app.top();
    }

    /** The requests to that path about this test's camera. */
    protected List<StandInServer.Request> posted(String path) {
        List<StandInServer.Request> found = new ArrayList<>();
        for (StandInServer.Request request : server.requests()) {
            if (request.path.equals(path) && (sn.equals(request.param("sn")) || sn.equals(request.param("deviceSn")))) {
                found.add(request);
            }
        }
        return found;
    }

    /** A view of a shown popup window (or of the screen). */
    protected View shown(int id) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no view shown with id " + id);
    }

    protected boolean toasted(String text) {
        return app.out.contains("toast " + text);
    }
}
