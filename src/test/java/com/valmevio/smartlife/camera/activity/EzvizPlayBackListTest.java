package com.valmevio.smartlife.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.R;
import com.videogo.openapi.EZOpenSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

/**
 * The older EZVIZ playback list (camera/activity/EzvizPlayBackActivity), opened from JS with the
 * device's serial: today's recordings by day, a recording played once the verify code is given, a
 * download reported in a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class EzvizPlayBackListTest {
    private static int serials;
    AppDriver app;
    String sn;
    EzvizPlayBackActivity list;

    @Before
    public void start() {
        sn = "L" + (++serials) + "X" + ProcessHandle.current().pid();
        EZOpenSDK.putDevice(sn, 0);
        EZOpenSDK.device(sn).verifyCode = "ABCDEF";
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 10);
        EZOpenSDK.putRecords(sn, today, 60, 12);
        app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        // JS opens it with the device's serial; the screen takes the device's camera from the SDK.
        app.js("NativeUtils", "startNativeView", "[\"" + EzvizPlayBackActivity.class.getName()
                + "\", {\"deviceSerial\":\"" + sn + "\",\"brandSn\":\"B1\"}]").waitMs(1000);
        list = (EzvizPlayBackActivity) app.top();
    }

    @After
    public void close() {
        app.finishAll();
        EZOpenSDK.removeDevice(sn);
    }

    void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        app.follow();
    }

    void play(int position) {
        RecyclerView rows = list.findViewById(R.id.playback_video_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 4000);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_playback_image).performClick();
        app.waitMs(700);
    }

    @Test
    public void todaysRecordingsPlayOnceTheVerifyCodeIsGiven() {
        assertEquals(13, list.mAdapter.getItemCount());
        assertEquals("录像 12 个", ((TextView) list.findViewById(R.id.video_count_text)).getText().toString());
        play(1);
        // The video is encrypted: the code is asked for, then the recording plays.
        app.text("et_verify_code", "ABCDEF").click("tv_verify_code_confirm").waitMs(700);
        // Its progress timer ticks each real second, reading the player's OSD time.
        later(5000);
        app.waitMs(1200);
        assertTrue(list.mPlayProgressSeekBarLand.getProgress() > 0);
        later(60000);
        assertEquals(android.view.View.VISIBLE, list.mPlayBackReplay.getVisibility());
    }

    @Test
    public void aDownloadEndsInANotification() {
        list.mVerifyCode = "ABCDEF";
        com.valmevio.smartlife.EzvizPlay.util.DataManager.getInstance().setVerifyCode(sn, "ABCDEF");
        play(2);
        app.click("titlebar_right_img").allow().waitMs(500);
        later(60000 / 8 + 500);
        NotificationManager notifications = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(app.out.toString(), app.out.contains("toast 保存成功，请到系统相册查看"));
    }
}
