package com.valmevio.smartlife.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jovision.jvplayer.Jni;
import com.valmevio.smartlife.R;
import com.valmevio.smartlife.camera.adapter.playback.PlayBackVideoAdapter;
import com.valmevio.smartlife.camera.conn.bean.CameraRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.ZwApi;

/**
 * The Jovision playback screen as the live view opens it (on a camera with an enabled card): a day
 * picked, its recordings listed page by page, one played, sought, paused and played to its end,
 * and downloaded (or the download stopped).
 */
@RunWith(RobolectricTestRunner.class)
public class JovisionCameraPlayBackTest extends ZwCameraTestBase {

    /** The live view's playback entry; the screen opens its day picker 300 ms after it starts. */
    private Activity openPlayBack() throws Exception {
        openLiveView();
        // Waits long enough for the delayed day picker to be showing, since pickDay types straight
        // into it.
        app.click("rl_video_playback").waitMs(500).waitMs(500);
        return app.top();
    }

    private void pickDay(String day) {
        // The day goes in as yyyy-MM-dd. The query then covers that day from 000000 to 235959, as
        // the first test checks.
        app.text("timepicker", day).click("btnSubmit").waitMs(500);
    }

    private List<String> listed(Activity screen) {
        // Returns the start times in the adapter's order, which is newest first because the query
        // asks for desc.
        List<String> starts = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.rv_camera_play_back);
        for (CameraRecordBean record : ((PlayBackVideoAdapter) list.getAdapter()).getData()) {
            starts.add(record.getJovisionRecordBean().getStartTime());
        }
        return starts;
    }

    /** A drag on the list: from and to as parts of its height. */
    private void drag(Activity screen, float from, float to) {
        View list = screen.findViewById(R.id.sr_refresh);
        long now = SystemClock.uptimeMillis();
        // The three events run 50 ms apart with one midpoint. For example, from 0.2 to 0.8 on a
        // 1000 px list gives y values 200, 500 and 800, which is a pull down to refresh; 0.8 to
        // 0.2 is a pull up to load more.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, list.getHeight() * from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, list.getHeight() * (from + to) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, list.getHeight() * to, 0));
        app.waitMs(500);
    }

    private static File downloaded() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DemoCamera/JOVOSION/JOVOSION");
    }

    @Test
    public void aDaysRecordingPlaysSeeksPausesEndsAndDownloads() throws Exception {
        // Two recordings fall on 1 May and one on 2 May; the day range must leave the third out,
        // which gives a count of 2.
        ZwApi.addRecord(sn, "20240501100000", 60);
        ZwApi.addRecord(sn, "20240501110000", 20);
        ZwApi.addRecord(sn, "20240502090000", 60);
        Activity screen = openPlayBack();
        pickDay("2024-05-01");
        StandInServer.Request query = posted("/device/getZwRecordList").get(0);
        // Page 1 of 20 per page, newest first, on channel 1.
        assertEquals("1 20240501000000 20240501235959 1 20 desc", String.join(" ", query.param("channelId"),
                query.param("startTime"), query.param("endTime"), query.param("pageStart"), query.param("pageSize"), query.param("sortByTime")));
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_video_num)).getText().toString());
        assertEquals(List.of("20240501110000", "20240501100000"), listed(screen));

        // The first row is the 11:00 recording, 20 s long, so the bar's maximum is 20 and the
        // title shows its start.
        app.click("ll_item").waitMs(2500);
        Jni.Player player = Jni.players(sn).get(0);
        SeekBar bar = screen.findViewById(R.id.sb_progress);
        assertTrue("playback".equals(player.kind) && player.audio && bar.isEnabled());
        assertEquals(20, bar.getMax());
        assertTrue(bar.getProgress() >= 1);
        assertEquals("2024-05-01 11:00", ((TextView) screen.findViewById(R.id.tv_bar_title)).getText().toString());
        // A tap on the video shows its controller, with the pause button.
        app.click("camera_video_view").click("img_video_pause").waitMs(600);
        assertTrue(player.paused);
        bar.setProgress(17);
        // setProgress alone does not seek, so the listener's stop-tracking callback is called as a
        // finger release would call it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        app.waitMs(1200);
        // The player is paused, so after 1.2 s the position is still 17.
        assertEquals(17, bar.getProgress());
        // Resumed at 17 of 20 s, 3.5 s of waiting runs past the end, so the bar is disabled again.
        app.click("img_video_pause").waitMs(3500);
        assertFalse(player.paused);
        assertFalse(bar.isEnabled());

        // The download needs the storage permission; it writes the file checked below.
        app.click("rl_bar_right").allow().waitMs(1000);
        assertTrue(toasted("下载完成"));
        assertTrue(downloaded().length() > 0);
    }

    @Test
    public void aDayIsNeededEmptyDaysAreToldAndPullingUpLoadsTheNextPage() throws Exception {
        for (int i = 0; i < 25; i++) {
            // Recordings at 10:00 through 10:24, one per minute; i = 0 gives 20240501100000, which
            // is the oldest, so it lands last in the desc order.
            ZwApi.addRecord(sn, String.format("2024050110%02d00", i), 30);
        }
        Activity screen = openPlayBack();
        app.click("btnCancel");
        // With the picker cancelled there is no day, so a pull to refresh only asks for one.
        drag(screen, 0.2f, 0.8f);
        assertTrue(toasted("请选择查询日期"));
        app.click("tv_select_time");
        pickDay("2024-05-02");
        assertTrue(toasted("暂无2024-05-02回看数据"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_playback_empty).getVisibility());

        app.click("tv_select_time");
        pickDay("2024-05-01");
        assertEquals("25", ((TextView) screen.findViewById(R.id.tv_video_num)).getText().toString());
        // 25 recordings on the day but a page size of 20, so only 20 are listed at first.
        assertEquals(20, listed(screen).size());
        RecyclerView list = screen.findViewById(R.id.rv_camera_play_back);
        // The list is scrolled to its end so that pulling up loads page 2, which adds the last 5.
        list.scrollToPosition(20);
        app.waitMs(100);
        drag(screen, 0.8f, 0.2f);
        assertEquals(25, listed(screen).size());
        assertEquals("20240501100000", listed(screen).get(24));
        list.scrollToPosition(25);
        app.waitMs(100);
        // A further pull finds no more pages, shows a toast and leaves the list at 25.
        drag(screen, 0.8f, 0.2f);
        assertTrue(toasted("暂无更多回看数据"));
        assertEquals(25, listed(screen).size());
    }

    @Test
    public void nothingChosenHasNothingToDownloadAndADownloadCanBeStopped() throws Exception {
        // A 1200 s recording keeps the download running long enough to be stopped.
        ZwApi.addRecord(sn, "20240501100000", 1200);
        Activity screen = openPlayBack();
        // Before any recording is chosen, the download button only shows a toast.
        app.click("rl_bar_right");
        assertTrue(toasted("暂无下载的视频"));
        pickDay("2024-05-01");
        app.click("ll_item").waitMs(1000);
        app.click("rl_bar_right").allow().waitMs(500);
        // Back on the progress dialog asks whether to stop; confirming stops the download and
        // leaves no file behind.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.click("tv_stop_download_confirm").waitMs(300);
        assertTrue(toasted("下载已停止"));
        assertFalse(downloaded().exists());
    }
}
