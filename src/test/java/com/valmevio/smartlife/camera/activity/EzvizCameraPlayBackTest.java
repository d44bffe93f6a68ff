/*
 * Robolectric tests for the EZVIZ playback screen, started directly with the extras the live view
 * would pass. Before each test the serial gets 25 recordings of 120 s, three minutes apart from
 * 08:00. A test then types that day into the date picker to list them, newest first. Playback time
 * moves with later, which runs the main looper's clock ahead, while waitMs and follow come from
 * the AppDriver. pull drags the refresh layout: negative dy loads more at the end of the list, and
 * positive dy refreshes.
 */
package com.valmevio.smartlife.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.R;
import com.valmevio.smartlife.camera.conn.bean.CameraRecordBean;
import com.videogo.openapi.EZOpenSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

/**
 * The EZVIZ camera's playback, as the live view starts it: a day picked, its recordings listed 20
 * a page, played, sought, the next one, downloaded as an MP4 and cancelled; refresh needs a day.
 */
@RunWith(RobolectricTestRunner.class)
public class EzvizCameraPlayBackTest {
    private static int serials;
    AppDriver app;
    String sn;
    EzvizCameraPlayBackActivity playBack;

    @Before
    public void start() throws Exception {
        sn = "P" + (++serials) + "X" + ProcessHandle.current().pid();
        EZOpenSDK.putDevice(sn, 0);
        Calendar eight = Calendar.getInstance();
        eight.set(2024, Calendar.MAY, 1, 8, 0, 0);
        EZOpenSDK.putRecords(sn, eight, 120, 25);
        app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        // As the live view starts it.
        app.top().startActivity(new Intent(app.top(), EzvizCameraPlayBackActivity.class)
                .putExtra("cameraSerial", sn).putExtra("cameraVerifyCode", "").putExtra("cameraNo", 1));
        // The verify code extra is empty and the camera number is 1. follow and the 400 ms wait
        // let the activity start before it is taken from the top.
        app.follow().waitMs(400);
        playBack = (EzvizCameraPlayBackActivity) app.top();
    }

    @After
    public void close() {
        app.finishAll();
        EZOpenSDK.removeDevice(sn);
    }

    void pickDay(String day) {
        // The day is typed into the picker as yyyy-MM-dd and submitted, and the screen then loads
        // that day's list.
        app.text("timepicker", day).click("btnSubmit").waitMs(300);
    }

    BaseQuickAdapter<?, ?> grid() {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) playBack.findViewById(R.id.rv_camera_play_back)).getAdapter();
    }

    void pull(int dy) {
        View refresh = playBack.findViewById(R.id.sr_refresh);
        // The drag goes down at y 300, moves halfway and goes up at 300 + dy, so dy = −600 drags
        // 600 px upward.
        EzvizCameraDetailsTest.touch(refresh, android.view.MotionEvent.ACTION_DOWN, 100, 300);
        EzvizCameraDetailsTest.touch(refresh, android.view.MotionEvent.ACTION_MOVE, 100, 300 + dy / 2f);
        EzvizCameraDetailsTest.touch(refresh, android.view.MotionEvent.ACTION_UP, 100, 300 + dy);
        app.follow();
    }

    void playItem(int position) {
        BaseQuickAdapter<?, ?> grid = grid();
        // The click listener is called directly with the row's position, with the decor view
        // passed as the clicked view. The 700 ms wait lets playback start.
        grid.getOnItemClickListener().onItemClick(grid, playBack.getWindow().getDecorView(), position);
        app.waitMs(700);
    }

    /** Lets that much time pass on the main looper at once (no real waiting). */
    void later(long millis) {
        // Every main-looper task that falls due within that span runs in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        app.follow();
    }

    boolean toast(String text) {
        return app.out.contains("toast " + text);
    }

    @Test
    public void aPickedDayIsListedTwentyAPageAndPlayed() throws Exception {
        pickDay("2024-05-01");
        assertEquals("25", ((TextView) playBack.findViewById(R.id.tv_video_num)).getText().toString());
        assertEquals(20, grid().getData().size());
        // Newest first: 08:00 + 24 × 3 min.
        CameraRecordBean first = (CameraRecordBean) grid().getData().get(0);
        assertEquals(9, first.getEzvizRecordBean().getStartTime().get(Calendar.HOUR_OF_DAY));
        assertEquals(12, first.getEzvizRecordBean().getStartTime().get(Calendar.MINUTE));
        RecyclerView list = playBack.findViewById(R.id.rv_camera_play_back);
        // Row 19 is the last of the first page, and an upward pull past it loads the other 5.
        list.scrollToPosition(19);
        app.follow();
        pull(-600);
        later(1000);
        assertEquals(25, grid().getData().size());

        playItem(0);
        SeekBar progress = playBack.findViewById(R.id.sb_progress);
        assertTrue(progress.isEnabled());
        assertEquals(120, progress.getMax());
        // After 10 s of playback the progress is between 9 and 11, which allows one second either
        // way.
        later(10000);
        assertTrue(progress.getProgress() >= 9 && progress.getProgress() <= 11);
        // Seek to 100 s: the player starts again there, and plays to the end.
        progress.setProgress(100);
        // setProgress from code does not call onStopTrackingTouch. The listener is therefore read
        // from SeekBar's private field by reflection and called as a finished drag would call it.
        Field listener = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        listener.setAccessible(true);
        ((SeekBar.OnSeekBarChangeListener) listener.get(progress)).onStopTrackingTouch(progress);
        app.waitMs(700);
        later(5000);
        // 5 s after the seek to 100 the progress is between 104 and 106. 20 s more cannot pass the
        // max of 120, and the time label then reads 02:00.
        assertTrue(progress.getProgress() >= 104 && progress.getProgress() <= 106);
        later(20000);
        assertEquals(120, progress.getProgress());
        assertEquals("02:00", ((TextView) playBack.findViewById(R.id.tv_current_time)).getText().toString());

        // Next: the next older recording.
        // (A tap on the video shows its controller, with the next button.)
        app.click("camera_video_view").click("rl_video_next").waitMs(700);
        // The first recording started at 09:12, so the next older one starts at 09:09, and the
        // title shows it with its day.
        assertEquals("2024-05-01 09:09", ((TextView) playBack.findViewById(R.id.tv_bar_title)).getText().toString());
        // Next again: the one after that; and so after full screen and back.
        app.click("rl_video_next").waitMs(700);
        assertEquals("2024-05-01 09:06", ((TextView) playBack.findViewById(R.id.tv_bar_title)).getText().toString());
        // After full screen and back, next still moves on, to 09:03.
        app.click("rl_video_full").waitMs(600).back();
        app.click("rl_video_next").waitMs(700);
        assertEquals("2024-05-01 09:03", ((TextView) playBack.findViewById(R.id.tv_bar_title)).getText().toString());
    }

    @Test
    public void refreshingNeedsADayAndAnEmptyDaySaysSo() {
        // Cancelling the picker leaves no day chosen, so a downward pull only shows a toast.
        app.click("btnCancel");
        pull(600);
        assertTrue(toast("请选择查询日期"));
        app.click("tv_select_time").waitMs(100);
        // The day before has no recordings. It gets a toast and the empty view, and the download
        // button has nothing to download.
        pickDay("2024-04-30");
        assertTrue(toast("暂无2024-04-30回看数据"));
        assertEquals(View.VISIBLE, playBack.findViewById(R.id.ll_playback_empty).getVisibility());
        app.click("rl_bar_right");
        assertTrue(toast("暂无下载的视频"));
    }

    @Test
    public void aRecordingDownloadsAsAnMp4OrIsCancelled() {
        pickDay("2024-05-01");
        playItem(0);
        // The download starts once the permission is allowed. After 5 s the dialog shows 4% or 5%,
        // and 12 s more finishes it.
        app.click("rl_bar_right").allow().waitMs(300);
        later(5000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_record_download_progress)).getText().toString();
        assertTrue(shown, shown.equals("4%") || shown.equals("5%"));
        later(12000);
        assertTrue(toast("下载完成"));
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ExampleApp/EZVIZ").listFiles();
        assertEquals(1, files.length);
        // Once the download is done, the activity's download object is null.
        assertNull(playBack.getEZStreamDownload$app());

        // A second download, stopped from its dialog: back, then confirm.
        app.waitMs(600).click("rl_bar_right").waitMs(300);
        later(2000);
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // For the second download, back on its dialog opens the stop prompt. Confirming cancels it
        // and clears the download object, and 20 s later the folder still holds only the first
        // file.
        app.follow().click("tv_stop_download_confirm").waitMs(500);
        assertTrue(toast("下载已取消"));
        assertNull(playBack.getEZStreamDownload$app());
        later(20000);
        assertEquals(1, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ExampleApp/EZVIZ").listFiles().length);
    }
}
