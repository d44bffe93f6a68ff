/*
 * Robolectric tests drive the Tuya camera's playback screen from the live view's playback button.
 * Each test registers records for cam1 through IpcCameras, opens the screen with openPlayBack, and
 * then reads the screen's views, its adapter and the TuyaSmartCameraP2P object behind it. Every
 * test adds its records before opening the screen. Time moves forward with later. mark() is called
 * just before each assertion that compares toasts() as a whole list. The at helper gives start
 * times in epoch seconds, the unit that the adapter's startTime and the P2P play position are
 * compared in.
 */
package com.valmevio.smartlife.camera.activity

import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tuya.smart.android.camera.sdk.IpcCameras
import com.tuya.smart.camera.middleware.p2p.TuyaSmartCameraP2P
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.ConventionalUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar
import java.util.Date

/** The Tuya camera's SD-card playback, opened from its live view. */
@RunWith(RobolectricTestRunner::class)
class CameraPlayBackActivityTest : TuyaCameraTestBase() {

    /** Seconds since the epoch at that time of the day monthsBack months before today (day 0: today). */
    private fun at(hour: Int, minute: Int, day: Int = 0, monthsBack: Int = 0): Long {
        // The month goes back first and the day is set afterwards, and day 0 keeps today's day.
        // For example, at(10, 0, 15, 1) is 10:00:00 on the 15th of the previous month.
        // Milliseconds are not cleared, but the division by 1000 drops them, so equal arguments
        // give equal values within one test.
        val c = Calendar.getInstance()
        c.add(Calendar.MONTH, -monthsBack)
        if (day > 0) c.set(Calendar.DAY_OF_MONTH, day)
        c.set(Calendar.HOUR_OF_DAY, hour)
        c.set(Calendar.MINUTE, minute)
        c.set(Calendar.SECOND, 0)
        return c.timeInMillis / 1000
    }

    /**
     * Any dps passed replace the default list as a whole, so a call with other dps leaves the
     * camera without 110:sd_status. The 300 ms wait lets the playback activity start before it is
     * taken from the top of the stack.
     */
    private fun openPlayBack(vararg dps: Pair<String, Any> = arrayOf("110:sd_status" to 1)): CameraPlayBackActivity {
        camera("cam1", true, *dps)
        click(openLiveView("cam1").view(R.id.ll_function_playback))
        app.waitMs(300)
        return app.top() as CameraPlayBackActivity
    }

    /** The record cell at that place in the list (the header comes first). */
    private fun record(screen: CameraPlayBackActivity, index: Int): View {
        val list = screen.view<RecyclerView>(R.id.rv_camera_play_back)
        // Adapter position 0 is the header, so record 0 sits at position 1. The !! throws when
        // that row has not been laid out.
        return list.findViewHolderForAdapterPosition(index + 1)!!.itemView
    }

    private fun p2p(screen: CameraPlayBackActivity) = screen.mCameraP2P as TuyaSmartCameraP2P

    @Test
    fun todaysRecordsListNewestFirstAndOnePlaysWithProgressAndMute() {
        // The records are added in ascending order, 08:00 and then 09:00, and the list must show
        // them reversed.
        IpcCameras.addRecord("cam1", at(8, 0), 60)
        IpcCameras.addRecord("cam1", at(9, 0), 120)
        val screen = openPlayBack()
        assertEquals("今天", screen.view<TextView>(R.id.tv_select_time).text.toString())
        assertEquals("2", screen.view<TextView>(R.id.tv_video_num).text.toString())
        assertEquals(View.GONE, screen.view<View>(R.id.ll_playback_empty).visibility)
        assertEquals(ConventionalUtils.formatDate(Date(), "yyyy-MM-dd"),
            screen.playBackVideoAdapter.headerLayout!!.findViewById<TextView>(R.id.tv_video_progress_title).text.toString())
        assertEquals(listOf(at(9, 0).toInt(), at(8, 0).toInt()), screen.playBackVideoAdapter.data.map { it.tuyaRecordBean!!.startTime })
        assertEquals("09:00", record(screen, 0).findViewById<TextView>(R.id.tv_video_start_time).text.toString())

        // Tapping a record plays it. The seek bar's max becomes the record's length in seconds
        // (120). After 3.5 s the progress shows whole seconds (3), and the P2P position is start +
        // 3.
        click(record(screen, 0))
        assertTrue(screen.isVideoPlaying)
        assertEquals(0, p2p(screen).mute)
        val progress = screen.view<SeekBar>(R.id.sb_progress)
        assertTrue(progress.isEnabled)
        assertEquals(120, progress.max)
        later(3500)
        assertEquals(3, progress.progress)
        assertEquals(at(9, 0).toInt() + 3, p2p(screen).playPosition)

        // The left controller toggles sound: mute goes from 0 to 1 both on the P2P side and in the
        // screen's GW_VIDEO_MUTE.
        click(screen.view(R.id.img_video_controller_left))
        assertEquals(1, p2p(screen).mute)
        assertEquals(1, screen.GW_VIDEO_MUTE)

        // paused, the progress holds; played on, it runs to the record's end
        click(screen.view(R.id.img_video_pause))
        assertFalse(screen.isVideoPlaying)
        later(2000)
        assertEquals(3, progress.progress)
        click(screen.view(R.id.img_video_pause))
        assertTrue(screen.isVideoPlaying)
        // Resuming at 3 s and running 117 s more gives 3 + 117 = 120, the record's full length, so
        // playback ends there.
        later(117000)
        assertFalse(screen.isVideoPlaying)
        assertTrue(screen.isVideoStop)
        assertEquals(120, progress.progress)
    }

    @Test
    fun aDayWithoutRecordsShowsTheEmptyViewAndThePickedDayShowsItsOwn() {
        // The only record is on the 15th of last month, so today's list starts empty.
        IpcCameras.addRecord("cam1", at(10, 0, 15, 1), 60)
        val screen = openPlayBack()
        val today = ConventionalUtils.formatDate(Date(), "yyyy-MM-dd")
        assertTrue(toasts().contains("暂无${today}回看数据"))
        assertEquals(View.VISIBLE, screen.view<View>(R.id.ll_playback_empty).visibility)
        assertEquals(0, screen.playBackVideoAdapter.data.size)

        // the 15th of last month, picked in the calendar
        click(screen.view(R.id.ll_select_date))
        app.click("rl_calendar_last")
        // a past month has no day chosen yet
        mark()
        app.click("tv_calendar_confirm")
        assertEquals(listOf("请选择日期"), toasts())
        val days = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_calendar_picker)
        val adapter = days.adapter as com.valmevio.smartlife.camera.view.calendar.CalendarPickerAdapter
        // Placeholder cells are skipped and the day is found by its number. The calendar adapter
        // also has one item before its data, hence the +1.
        val fifteenth = adapter.data.indexOfFirst { !it.isPlaceholder && it.dayNum == "15" }
        click(days.findViewHolderForAdapterPosition(fifteenth + 1)!!.itemView.findViewById(R.id.tv_calendar_day))
        later(600)
        app.click("tv_calendar_confirm")
        app.waitMs(300)
        // The expected label is the record's day, formatted from the same at() value converted to
        // milliseconds.
        val picked = ConventionalUtils.formatDate(Date(at(10, 0, 15, 1) * 1000), "yyyy-MM-dd")
        assertEquals(picked, screen.view<TextView>(R.id.tv_select_time).text.toString())
        assertEquals(View.GONE, screen.view<View>(R.id.ll_playback_empty).visibility)
        assertEquals(1, screen.playBackVideoAdapter.data.size)
    }

    @Test
    fun aDownloadCopiesThePlayedRecordIntoAFile() {
        IpcCameras.addRecord("cam1", at(9, 0), 90)
        val screen = openPlayBack()
        mark()
        click(screen.view(R.id.rl_bar_right))
        // With no record played yet, the download button only shows a toast.
        assertEquals(listOf("请选择要下载的录像"), toasts())

        click(record(screen, 0))
        app.waitMs(600)
        click(screen.view(R.id.rl_bar_right))
        app.allow()
        // The button stays disabled while a download runs and is enabled again when it ends.
        assertFalse(screen.view<View>(R.id.rl_bar_right).isEnabled)
        later(900)
        // At 900 ms the dialog shows 30%. After 2100 ms more, 3000 ms in all, the 90 s record has
        // finished downloading.
        assertEquals("30%", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_record_download_progress).text.toString())
        mark()
        later(2100)
        assertEquals(listOf("下载完成"), toasts())
        assertTrue(screen.view<View>(R.id.rl_bar_right).isEnabled)
        // The file is named after the record's start and end seconds, as start_(start + 90).mp4.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "ExampleHome/TUYA/${at(9, 0)}_${at(9, 0) + 90}.mp4")
        assertTrue(file.length() > 0)
    }

    @Test
    fun backOnTheDownloadAsksAndStopsIt() {
        IpcCameras.addRecord("cam1", at(9, 0), 90)
        val screen = openPlayBack()
        click(record(screen, 0))
        click(screen.view(R.id.rl_bar_right))
        app.allow()
        later(600)
        val download = ShadowDialog.getLatestDialog()
        // Back on the progress dialog does not stop the download. It opens a stop prompt, and that
        // prompt's cancel keeps the download running.
        download.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        app.follow()
        // kept going
        app.click("tv_stop_download_cancel")
        later(300)
        download.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        app.follow()
        mark()
        app.click("tv_stop_download_confirm")
        assertEquals(listOf("下载已停止"), toasts())
        later(3000)
        // After a confirmed stop, no download folder is left behind, even 3 s later.
        assertFalse(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ExampleHome/TUYA").exists())
        assertTrue(screen.view<View>(R.id.rl_bar_right).isEnabled)
    }

    @Test
    fun withoutAnSdCardThereIsNoList() {
        // With card status 5 instead of 1, the screen shows a card toast and hides the record
        // list.
        val screen = openPlayBack("110:sd_status" to 5)
        assertTrue(toasts().contains("请插入SD卡"))
        assertEquals(View.GONE, screen.view<LinearLayout>(R.id.ll_video_list).visibility)
    }

    @Test
    fun aCameraThatStatesNoCardStatusCannotPlayBack() {
        // Only dp 159 is given, so the camera has no card-status dp at all and the screen refuses
        // playback.
        openPlayBack("159:siren_switch" to false)
        assertTrue(toasts().contains("该设备不支持回看"))
    }

    @Test
    fun aLongDayShowsTwentyRecordsAndLoadsTheRestOnDemand() {
        // This adds 25 one-minute records at 01:00, 01:02, … 01:48. The counter shows all 25 while
        // the first page holds 20.
        for (i in 0 until 25) {
            IpcCameras.addRecord("cam1", at(1, i * 2), 60)
        }
        val screen = openPlayBack()
        assertEquals("25", screen.view<TextView>(R.id.tv_video_num).text.toString())
        assertEquals(20, screen.playBackVideoAdapter.data.size)
        val refresh = screen.view<SmartRefreshLayout>(R.id.sr_refresh)
        pullUp(refresh)
        app.follow()
        assertEquals(25, screen.playBackVideoAdapter.data.size)
        // The list is newest first, so the 25th row is the earliest record, at 01:00.
        assertEquals(at(1, 0).toInt(), screen.playBackVideoAdapter.data[24].tuyaRecordBean!!.startTime)
        mark()
        // A pull after all 25 are shown loads nothing and shows a toast saying everything is
        // loaded.
        pullUp(refresh)
        app.follow()
        assertEquals(listOf("已加载全部内容"), toasts())
    }

    @Test
    fun aCameraGoneOfflineCannotBeReachedForItsRecords() {
        camera("cam1", true, "110:sd_status" to 1)
        val live = openLiveView("cam1")
        // The device goes offline after the live view is open, so only the playback button's
        // connection attempt fails.
        standin.TuyaCloud.deviceOnline("cam1", false)
        mark()
        click(live.view(R.id.ll_function_playback))
        assertEquals(listOf("摄像机连接失败，请重试"), toasts())
    }

    /** The list scrolled to its end, then dragged further up and let go: that loads more. */
    private fun pullUp(refresh: SmartRefreshLayout) {
        // The RecyclerView is taken as the refresh layout's first child.
        val list = refresh.getChildAt(0) as RecyclerView
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        app.follow()
        // A 300 px upward drag, from y 400 to y 100, made past the end of the list, asks for more
        // records.
        touch(refresh, MotionEvent.ACTION_DOWN, 10f, 400f)
        touch(refresh, MotionEvent.ACTION_MOVE, 10f, 250f)
        touch(refresh, MotionEvent.ACTION_UP, 10f, 100f)
    }
}
