/*
 * Lists the recordings on a camera's card for a span, in the background: the day of the end date
 * when no start is given. Executed with the record type asked for (a number as text), which the
 * result carries. Its answer goes to the callback on the main thread, newest first, each as an
 * entry with its 14-digit times and its device file info; nothing once aborted.
 */
package com.valmevio.smartlife.EzvizPlay.querylist;

import android.os.AsyncTask;

import com.valmevio.smartlife.EzvizPlay.bean.CloudPartInfoFileEx;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class QueryDeviceRecordFilesAsyncTask extends AsyncTask<String, Void, List<CloudPartInfoFile>> {
    private final String deviceSerial;
    private final int cameraNo;
    private final QueryPlayBackListTaskCallback callback;
    private Date queryStartTime;
    private Date queryEndTime;
    private boolean queryLocal;
    private volatile boolean aborted;
    private int recordType;
    private String failReason;

    public QueryDeviceRecordFilesAsyncTask(String deviceSerial, int cameraNo, QueryPlayBackListTaskCallback callback) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.callback = callback;
    }

    public void setQueryDate(Date queryStartTime, Date queryEndTime) {
        this.queryStartTime = queryStartTime;
        this.queryEndTime = queryEndTime;
    }

    /** Whether this query stands for the local (card) list: its end is reported as type 1, else 0. */
    public void setQueryLocal(boolean queryLocal) {
        this.queryLocal = queryLocal;
    }

    public void setAborted(boolean aborted) {
        this.aborted = aborted;
    }

    /** The day's midnight, or its last second. */
    static Calendar dayEdge(Date date, boolean end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, end ? 23 : 0);
        calendar.set(Calendar.MINUTE, end ? 59 : 0);
        calendar.set(Calendar.SECOND, end ? 59 : 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Override
    protected List<CloudPartInfoFile> doInBackground(String... params) {
        recordType = params.length > 0 ? Integer.parseInt(params[0]) : 0;
        Calendar start = queryStartTime != null ? calendar(queryStartTime) : dayEdge(queryEndTime, false);
        Calendar end = queryStartTime != null ? calendar(queryEndTime) : dayEdge(queryEndTime, true);
        try {
            List<CloudPartInfoFile> files = new ArrayList<>();
            for (EZDeviceRecordFile record : EZOpenSDK.getInstance().searchRecordFileFromDevice(deviceSerial, cameraNo, start, end)) {
                files.add(partOf(record));
            }
            Collections.reverse(files);
            return files;
        } catch (BaseException e) {
            failReason = e.getErrorCode() + " " + e.getMessage();
            return null;
        }
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    static CloudPartInfoFile partOf(EZDeviceRecordFile record) {
        CloudPartInfoFile part = new CloudPartInfoFile();
        part.setFileName("");
        part.setStartTime(Utils.calendar2String14(record.getStartTime()));
        part.setEndTime(Utils.calendar2String14(record.getStopTime()));
        part.setStartMillis(record.getStartTime().getTimeInMillis());
        part.setEndMillis(record.getStopTime().getTimeInMillis());
        RemoteFileInfo info = new RemoteFileInfo();
        info.setStartTime(record.getStartTime());
        info.setStopTime(record.getStopTime());
        part.setRemoteFileInfo(info);
        return part;
    }

    @Override
    protected void onPostExecute(List<CloudPartInfoFile> files) {
        if (aborted || isCancelled()) {
            return;
        }
        if (files == null) {
            callback.onQueryLocalException();
        } else if (files.isEmpty()) {
            callback.onQueryLocalNoData();
        } else {
            List<CloudPartInfoFileEx> rows = new ArrayList<>();
            for (CloudPartInfoFile file : files) {
                rows.add(new CloudPartInfoFileEx(file));
            }
            callback.onQuerySuccessFromDevice(rows, recordType, files, queryEndTime != null ? queryEndTime : queryStartTime);
        }
        callback.onQueryTaskOver(queryLocal ? 1 : 0, files == null ? 0 : files.size(), 1, failReason);
    }
}
