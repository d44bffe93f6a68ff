/*
 * Robolectric tests for the EZVIZ live view. Each test registers a new serial with EZOpenSDK,
 * keeps its EZDeviceInfo, and opens the activity from JS through NativeUtils.startNativeView with
 * JSON params. Views are then tapped by id through the AppDriver. The kept device object is read
 * back to see what the screen asked of the camera: PTZ movement, talk and video level. Toasts and
 * started activities are read from the driver's output lines. touch builds raw motion events, and
 * the playback test class reuses it.
 */
package com.valmevio.smartlife.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.R;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The EZVIZ camera's live view, opened by JS through NativeUtils.startNativeView: the stream, PTZ,
 * definition, talk, snapshot, recording, sound, full screen, settings and playback.
 */
@RunWith(RobolectricTestRunner.class)
public class EzvizCameraDetailsTest {
    static final String DETAILS = "com.valmevio.smartlife.camera.activity.EzvizCameraDetailsActivity";
    private static int serials;
    AppDriver app;
    String sn;
    EZDeviceInfo camera;

    @Before
    public void start() {
        // A serial is made from a per-class counter and the process id, so every test opens a
        // camera of its own.
        sn = "D" + (++serials) + "X" + ProcessHandle.current().pid();
        EZOpenSDK.putDevice(sn, 0);
        camera = EZOpenSDK.device(sn);
        camera.verifyCode = "ABCDEF";
        app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
    }

    @After
    public void close() {
        app.finishAll();
        EZOpenSDK.removeDevice(sn);
    }

    Activity open(String verifyCode) throws Exception {
        // The verify code is a parameter so that one test can pass a wrong one. The token and name
        // stay fixed.
        JSONObject params = new JSONObject().put("deviceSerial", sn).put("verifyCode", verifyCode).put("token", "t1")
                .put("deviceName", "门口").put("userFlag", 0);
        app.js("NativeUtils", "startNativeView", new JSONArray().put(DETAILS).put(params).toString());
        app.waitMs(1000);
        return app.top();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and meta state is 0. The event is recycled once
        // it has been dispatched.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    List<String> toasts() {
        List<String> toasts = new ArrayList<>();
        for (String line : app.out) {
            if (line.startsWith("toast ")) {
                // 6 is the length of "toast ", so only the message text is kept.
                toasts.add(line.substring(6));
            }
        }
        return toasts;
    }

    @Test
    public void theLiveViewLoadsAndItsControlsWork() throws Exception {
        Activity details = open("ABCDEF");
        assertEquals(View.GONE, details.findViewById(R.id.ll_camera_loading).getVisibility());
        assertTrue(details.findViewById(R.id.ll_function_ptz).isEnabled());
        assertEquals(View.VISIBLE, details.findViewById(R.id.img_ptz_controller).getVisibility());
        assertEquals("高清", ((TextView) details.findViewById(R.id.tv_video_definition)).getText().toString());

        // PTZ: holding the pad's left side turns the camera left until it is let go.
        View pad = details.findViewById(R.id.img_ptz_controller);
        // (The stop of the last direction goes first, on a worker thread, and the start 500 ms after it.)
        touch(pad, MotionEvent.ACTION_DOWN, pad.getWidth() / 10f, pad.getHeight() / 2f);
        // The press lands at width / 10, in the pad's left part, at half its height. The result is
        // polled for up to 20 × 200 ms = 4 s rather than checked at once, and the same bound waits
        // for the stop after ACTION_UP.
        for (int i = 0; i < 20 && camera.ptzMoving == null; i++) {
            app.waitMs(200);
        }
        assertEquals(EZConstants.EZPTZCommand.EZPTZCommandLeft, camera.ptzMoving);
        touch(pad, MotionEvent.ACTION_UP, pad.getWidth() / 10f, pad.getHeight() / 2f);
        for (int i = 0; i < 20 && camera.ptzMoving != null; i++) {
            app.waitMs(200);
        }
        assertNull(camera.ptzMoving);

        // Definition: the label's popup asks for super clear.
        app.click("tv_video_definition").click("tv_definition_two").waitMs(300);
        // Super clear is video level 3 on the device's first camera info.
        assertEquals(3, camera.getCameraInfoList().get(0).getVideoLevel().getVideoLevel());
        assertEquals("超清", ((TextView) details.findViewById(R.id.tv_video_definition)).getText().toString());
        assertTrue(toasts().contains("已切换至超清"));

        // Sound off, then full screen and back.
        app.click("rl_video_voice");
        assertFalse(((EzvizCameraDetailsActivity) details).getCURRENT_VIDEO_VOICE$app());
        app.click("rl_video_orientation");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, details.getRequestedOrientation());
        // Back in landscape returns to portrait instead of leaving the screen.
        app.back();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, details.getRequestedOrientation());

        // Settings: the camera's intent goes on with its type.
        app.click("rl_bar_right");
        // The line that starts the settings activity carries cameraType=ezviz.
        assertTrue(app.out.stream().anyMatch(l -> l.startsWith("start com.valmevio.smartlife.camera.activity.CameraSettingsActivity") && l.contains("cameraType=ezviz")));
    }

    @Test
    public void aWrongVerifyCodeEndsLoadingWithAToast() throws Exception {
        // A wrong code still hides the loading view, shows the playback-failed toast, and leaves
        // PTZ disabled.
        Activity details = open("WRONG1");
        assertEquals(View.GONE, details.findViewById(R.id.ll_camera_loading).getVisibility());
        assertTrue(toasts().contains("播放失败，请重试"));
        assertFalse(details.findViewById(R.id.ll_function_ptz).isEnabled());
    }

    @Test
    public void talkNeedsTheMicrophoneAndACameraThatTalks() throws Exception {
        Activity details = open("ABCDEF");
        app.click("ll_function_talkback");
        View talk = details.findViewById(R.id.rl_talkback_img);
        touch(talk, MotionEvent.ACTION_DOWN, 10, 10);
        // follow lets the permission prompt appear, and allow grants it.
        app.follow().allow().waitMs(300);
        // The prompt paused the screen, which stopped the stream: the first press only got the permission.
        touch(talk, MotionEvent.ACTION_UP, 10, 10);
        app.waitMs(1000);
        // The second press comes after the permission was granted and the stream has had 1 s to
        // come back, and it starts talk on the camera. Letting go ends talk with a toast.
        touch(talk, MotionEvent.ACTION_DOWN, 10, 10);
        app.waitMs(300);
        assertTrue(camera.talking);
        touch(talk, MotionEvent.ACTION_UP, 10, 10);
        app.waitMs(300);
        assertFalse(camera.talking);
        assertTrue(toasts().contains("对讲结束"));

        // With talk turned off on the device, the screen is closed and opened again, and the talk
        // button then only shows a toast.
        camera.supportTalk = false;
        app.top().finish();
        app.follow();
        open("ABCDEF");
        app.click("ll_function_talkback");
        assertTrue(toasts().contains("设备不支持对讲"));
    }

    @Test
    public void aSnapshotAndARecordingAreSaved() throws Exception {
        Activity details = open("ABCDEF");
        app.click("ll_function_more").click("tv_more_screenshot").waitMs(500);
        // The snapshot goes into an EZVIZ folder inside the app's external files directory.
        File[] pictures = new File(details.getExternalFilesDir(null), "EZVIZ").listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);

        // Recording starts once the permission prompt is allowed. About 3 s later the duration
        // reads 00:02 or 00:03, and playback is disabled while recording runs.
        app.click("ll_function_more").click("tv_more_recording").click("img_recording_controller").allow().waitMs(300).waitMs(3000);
        assertTrue(((TextView) details.findViewById(R.id.tv_recording_duration)).getText().toString().matches("00:0[23]"));
        assertFalse(details.findViewById(R.id.ll_function_playback).isEnabled());
        app.click("img_recording_controller").waitMs(500);
        // The stopped recording is saved as a non-empty MP4 under the public pictures folder, and
        // playback is enabled again.
        File[] records = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "示例应用/EZVIZ").listFiles();
        assertEquals(1, records.length);
        assertTrue(records[0].getName().endsWith(".mp4") && records[0].length() > 0);
        assertTrue(toasts().contains("录像已保存到相册"));
        assertTrue(details.findViewById(R.id.ll_function_playback).isEnabled());
    }

    @Test
    public void playbackOpensOnlyWithAReadableCard() throws Exception {
        // putDevice's second argument is the card state. 2 asks for formatting, no argument means
        // no card, and 0 lets playback open.
        EZOpenSDK.putDevice(sn, 2);
        open("ABCDEF");
        app.click("ll_function_playback").waitMs(300);
        assertTrue(toasts().contains("请先格式化SD卡"));
        EZOpenSDK.putDevice(sn);
        // The 600 ms wait spaces this tap out from the previous tap on the same button.
        app.waitMs(600).click("ll_function_playback").waitMs(600);
        assertTrue(toasts().contains("请插入SD卡"));
        EZOpenSDK.putDevice(sn, 0);
        app.click("ll_function_playback").waitMs(600);
        app.follow();
        assertEquals(EzvizCameraPlayBackActivity.class, app.top().getClass());
        // The playback screen receives the verify code that the live view was opened with.
        assertEquals("ABCDEF", app.top().getIntent().getStringExtra("cameraVerifyCode"));
    }
}
