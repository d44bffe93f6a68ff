/*
 * Searches the camera's recordings for one selected day and hands them to the playback activity.
 * When invoked, it dismisses the loading indicator on the UI thread, stores the day, builds a
 * range from 00:00:00 to 23:59:59, and queries the SDK. If the SDK throws a BaseException, the
 * activity gets an empty list from the UI thread instead.
 */
package com.valmevio.smartlife.camera.activity

import com.valmevio.smartlife.utils.ConventionalUtils
import com.videogo.exception.BaseException
import com.videogo.openapi.EZOpenSDK
import com.yh.superhelperx.http.Http
import java.util.Calendar

class EzvizCameraPlayBackActivityInitData(private val activity: EzvizCameraPlayBackActivity, private val selectTime: String) : () -> Unit {
    override fun invoke() {
        try {
            activity.runOnUiThread{ Http.getInstance().dismissLoading() }; activity.mSelectTime = selectTime
            // selectTime must be a yyyy-MM-dd string, so that the appended time matches the parse
            // pattern.
            val startTime = selectTime + " 00:00:00" ; val startDate = ConventionalUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss")
            val calendarStart = Calendar.getInstance(); calendarStart.time = startDate
            val endTime = selectTime + " 23:59:59" ; val endDate = ConventionalUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss")
            val calendarEnd = Calendar.getInstance(); calendarEnd.time = endDate
            val ezvizRecordFile = EZOpenSDK.getInstance().searchRecordFileFromDevice(activity.mCameraSerial, activity.mCameraNo, calendarStart, calendarEnd)
            // A null result skips the callback entirely. On success, notifyPlayBackData runs on
            // whatever thread invoked this.
            ezvizRecordFile?.let { activity.notifyPlayBackData(selectTime, it) }
        } catch (e : BaseException) {
            e.printStackTrace()
            activity.runOnUiThread {
                Http.getInstance().cancelLoading() ; activity.notifyPlayBackData(selectTime, ArrayList())
            }
        }
    }
}
