package com.valmevio.smartlife.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jovision.jvplayer.Jni;
import com.valmevio.smartlife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import standin.StandInServer;
import standin.ZwApi;

/**
 * The Jovision live view, opened by JS: the stream from the back end played by the player library,
 * whose events come back through JovisionModule.OnJavEvent to the screen; its controls (sound,
 * definition, pan/tilt pad, intercom, snapshot, record, stop and play again, the full-screen bar,
 * playback entry and the card set-up restart) and what it tells the user when the camera can't do
 * what is asked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JovisionCameraDetailsTest extends ZwCameraTestBase {

    /**
     * Sends one raw event at a point given as fractions of the pad's size; for example, x 0.1 on a
     * pad 200 px wide lands at 20 px. The 300 ms wait lets the pad's request reach ZwApi before
     * the caller reads ZwApi.motion.
     */
    private void touch(View pad, int action, float x, float y) {
        pad.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                pad.getWidth() * x, pad.getHeight() * y, 0));
        app.waitMs(300);
    }

    @Test
    public void jsOpensTheLiveViewOfTheCamerasFirstChannelAndItsSoundAndDefinitionSwitch() throws Exception {
        JovisionCameraDetailsActivity screen = openLiveView();
        // Only the first lookup is checked; a later definition switch posts again, so each request
        // is picked by its index.
        assertEquals("tk-" + sn, posted("/device/getZwDeviceInfo").get(0).header("token"));
        // The first stream request is for channel 1, stream 1; switching to 超清 later asks for
        // stream 0.
        StandInServer.Request url = posted("/device/getZwStreamUrl").get(0);
        assertEquals("1", url.param("channelId"));
        assertEquals("1", url.param("streamId"));
        Jni.Player player = Jni.players(sn).get(0);
        // The player must be decoding with sound on and must report a video width above zero
        // before the loading view is expected to be gone.
        assertTrue(player.decoding && player.audio && player.width > 0);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_camera_loading).getVisibility());

        app.click("rl_video_voice");
        // The test kept its reference to the first player, so muting must act on that same player
        // and not open a new one.
        assertFalse(player.audio);
        app.click("tv_video_definition");
        shown(R.id.tv_definition_two).performClick();
        app.waitMs(1000);
        assertEquals("0", posted("/device/getZwStreamUrl").get(1).param("streamId"));
        assertEquals("超清", ((TextView) screen.findViewById(R.id.tv_video_definition)).getText().toString());
        assertTrue(toasted("已切换至超清"));
        // The new stream keeps the sound off, as the user left it; the old player is closed.
        assertEquals(1, Jni.players(sn).size());
        // After the switch there is one player again, so this reads the new one, which should be
        // on stream 0.
        assertFalse(Jni.players(sn).get(0).audio);
        assertEquals(0, Jni.players(sn).get(0).stream);
    }

    @Test
    public void thePadTurnsTheCameraAndIntercomSnapshotAndRecordReachIt() throws Exception {
        JovisionCameraDetailsActivity screen = openLiveView();
        app.click("ll_video_holder").waitMs(100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_holder_controller).getVisibility());
        View pad = screen.findViewById(R.id.img_holder_controller);
        // A press near the left edge at mid height gives a pure pan of 178. The move to the top
        // centre then gives a pure tilt of 178, so the axis follows where the finger is on the
        // pad.
        touch(pad, MotionEvent.ACTION_DOWN, 0.1f, 0.5f);
        assertEquals("pan 178 tilt 0 zoom 0", ZwApi.motion(sn));
        touch(pad, MotionEvent.ACTION_MOVE, 0.5f, 0.1f);
        assertEquals("pan 0 tilt 178 zoom 0", ZwApi.motion(sn));
        // Lifting the finger sends all zeros, which stops the motion.
        touch(pad, MotionEvent.ACTION_UP, 0.5f, 0.1f);
        assertEquals("pan 0 tilt 0 zoom 0", ZwApi.motion(sn));
        app.click("rl_holder_dismiss");
        assertEquals(View.GONE, screen.findViewById(R.id.rl_holder_controller).getVisibility());

        // The prompt paused the screen, which let go of the camera's stream: the first tap only gets the permission.
        app.click("ll_video_intercom").allow().waitMs(1000);
        // This second tap is the one that starts talking; closing the intercom panel must end the
        // talk again.
        app.click("ll_video_intercom").waitMs(500);
        assertTrue(ZwApi.talking(sn));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_intercom_controller).getVisibility());
        app.click("rl_intercom_dismiss").waitMs(200);
        assertFalse(ZwApi.talking(sn));

        app.click("ll_video_screenshot");
        // Exactly one non-empty file in the app's JOVOSION folder shows that a single tap saved a
        // single snapshot.
        File[] shots = new File(screen.getExternalFilesDir(null), "JOVOSION").listFiles();
        assertTrue(shots.length == 1 && shots[0].length() > 0);
        assertTrue(toasted("截图已保存到相册"));

        // As with the intercom, the first tap only gets the permission. The second tap starts
        // recording, and the third stops it and saves the file.
        app.click("ll_video_recording").allow().waitMs(1000);
        app.click("ll_video_recording").waitMs(1500);
        assertTrue(toasted("录制视频时，停用部分功能"));
        // While recording, the screenshot control is disabled; saving the recording enables it
        // again.
        assertFalse(screen.findViewById(R.id.ll_video_screenshot).isEnabled());
        app.click("ll_video_recording").waitMs(500);
        assertTrue(toasted("录像已保存到相册"));
        assertTrue(screen.findViewById(R.id.ll_video_screenshot).isEnabled());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(new File(pictures, "示例应用/JOVOSION/JOVOSION").length() > 0);
    }

    @Test
    public void aStoppedStreamPlaysAgainAndTheFullScreenBarSnapsAndRecords() throws Exception {
        JovisionCameraDetailsActivity screen = openLiveView();
        // The status control toggles the stream: the first tap closes every player for the serial,
        // and the second creates one again.
        app.click("rl_video_status").waitMs(600);
        assertEquals(List.of(), Jni.players(sn));
        app.click("rl_video_status").waitMs(1000);
        assertEquals(1, Jni.players(sn).size());
        app.click("ll_video_screenshot");
        assertTrue(toasted("截图已保存到相册"));

        app.click("rl_video_orientation").waitMs(600);
        // The same snapshot toast was already shown in portrait, so the output is cleared first;
        // otherwise toasted would pass without the full-screen button doing anything.
        app.out.clear();
        app.click("ll_full_video_screenshot");
        assertTrue(toasted("截图已保存到相册"));
        app.click("ll_full_video_recording").allow().waitMs(1000);
        app.click("ll_full_video_recording").waitMs(1500);
        assertTrue(toasted("录制视频时，停用部分功能"));
        app.click("ll_full_video_recording").waitMs(500);
        assertTrue(toasted("录像已保存到相册"));
        app.click("img_full_video_status").waitMs(600);
        assertEquals(List.of(), Jni.players(sn));
        app.click("img_full_video_status").waitMs(1000);
        assertEquals(1, Jni.players(sn).size());
        // Back leaves full screen rather than the screen, so the portrait controller shows again.
        app.back().waitMs(300);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_camera_controller).getVisibility());
    }

    @Test
    public void anIdleCardIsEnabledByRestartingTheCamera() throws Exception {
        ZwApi.setCard(sn, "idle");
        openLiveView();
        // With an idle card, the playback entry offers the restart instead of opening playback.
        app.click("rl_video_playback").waitMs(300);
        app.click("tv_camera_storage_init").waitMs(200);
        assertTrue(toasted("设备正在重启，请等待"));
        assertEquals(List.of("MainActivity"), app.stack());
        // The restart closes the camera screens and leaves the camera offline. After 1.5 s it is
        // online again, and playback then opens with the serial as devId.
        assertFalse(ZwApi.online(sn));
        app.waitMs(1500);
        assertTrue(ZwApi.online(sn));
        openLiveView();
        app.click("rl_video_playback").waitMs(500);
        assertTrue(app.out.contains("start " + JovisionCameraPlayBackActivity.class.getName() + " {devId=" + sn + "}"));
    }

    @Test
    public void settingsWaitForTheLookupAndAnOfflineCameraIsTold() throws Exception {
        // The camera stays unreachable during the lookup, so the screen reports it offline and
        // never creates a player.
        ZwApi.waitForWifi(sn);
        openLiveView();
        assertTrue(toasted("设备离线"));
        assertEquals(List.of(), Jni.players(sn));
        // A serial the back end does not know gives the not-found toast, and its settings button
        // is refused as offline.
        sn = "ZW-UNKNOWN";
        openLiveView();
        assertTrue(toasted("设备不存在"));
        app.click("rl_bar_right");
        assertTrue(toasted("设备不在线，请重试"));
    }

    @Test
    public void whatTheCameraLacksIsToldAndADeniedMicrophoneIsExplained() throws Exception {
        // A camera with only the talk capability and no card answers both the pan/tilt control and
        // the playback entry with a toast. Denying the microphone and cancelling the explanation
        // gives the intercom failure toast, and the camera never starts talking.
        ZwApi.addCamera(sn, "Garden", "talk");
        ZwApi.setCard(sn, "none");
        openLiveView();
        app.click("ll_video_holder");
        assertTrue(toasted("设备不支持云台控制"));
        app.click("rl_video_playback").waitMs(300);
        assertTrue(toasted("请插入SD卡"));
        app.click("ll_video_intercom").deny().click("tv_permission_cancel");
        assertTrue(toasted("开启对讲失败，请开启录音权限"));
        assertFalse(ZwApi.talking(sn));
    }
}
