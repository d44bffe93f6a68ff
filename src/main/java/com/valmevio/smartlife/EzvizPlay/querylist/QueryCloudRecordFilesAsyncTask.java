/*
 * Lists a camera's cloud recordings for a day, in the background. Found recordings go to the
 * callback as page 0; none tells it that only the card may hold recordings; a failed query is an
 * exception. Then the query's end (type 0). Nothing once aborted.
 */
package com.valmevio.smartlife.EzvizPlay.querylist;

import android.os.AsyncTask;

import com.valmevio.smartlife.EzvizPlay.bean.CloudPartInfoFileEx;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QueryCloudRecordFilesAsyncTask extends AsyncTask<String, Void, List<CloudPartInfoFile>> {
    private final String deviceSerial;
    private final int cameraNo;
    private final QueryPlayBackListTaskCallback callback;
    /**
     * Must be set before execute: the search runs from this date's local midnight to 23:59:59,
     * through the card query's dayEdge.
     */
    private Date queryDate;
    /**
     * Volatile so that a flag set by the screen is seen here; once it is set, onPostExecute
     * reports nothing, not even the query's end.
     */
    private volatile boolean aborted;
    /**
     * Set only when the search throws; it stays null on success and goes to onQueryTaskOver either
     * way.
     */
    private String failReason;

    public QueryCloudRecordFilesAsyncTask(String deviceSerial, int cameraNo, QueryPlayBackListTaskCallback callback) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.callback = callback;
    }

    public void setQueryDate(Date queryDate) {
        this.queryDate = queryDate;
    }

    public void setAborted(boolean aborted) {
        this.aborted = aborted;
    }

    @Override
    protected List<CloudPartInfoFile> doInBackground(String... params) {
        try {
            List<CloudPartInfoFile> files = new ArrayList<>();
            // Each cloud record becomes one CloudPartInfoFile, in the order the SDK returns them.
            for (EZCloudRecordFile record : EZOpenSDK.getInstance().searchRecordFileFromCloud(deviceSerial, cameraNo,
                    QueryDeviceRecordFilesAsyncTask.dayEdge(queryDate, false), QueryDeviceRecordFilesAsyncTask.dayEdge(queryDate, true))) {
                CloudPartInfoFile part = new CloudPartInfoFile();
                // Cloud parts are flagged as cloud and get no RemoteFileInfo, unlike the card
                // parts that partOf builds; their times are kept both as 14-digit strings and as
                // millis.
                part.setFileName("");
                part.setCloud(true);
                part.setStartTime(Utils.calendar2String14(record.getStartTime()));
                part.setEndTime(Utils.calendar2String14(record.getStopTime()));
                part.setStartMillis(record.getStartTime().getTimeInMillis());
                part.setEndMillis(record.getStopTime().getTimeInMillis());
                files.add(part);
            }
            return files;
        } catch (BaseException e) {
            // A null result, not an empty list, marks failure, so onPostExecute can tell a failed
            // query from an empty day.
            failReason = e.getErrorCode() + " " + e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<CloudPartInfoFile> files) {
        if (aborted || isCancelled()) {
            return;
        }
        if (files == null) {
            callback.onQueryException();
        } else if (files.isEmpty()) {
            callback.onQueryOnlyHasLocalFile();
        } else {
            List<CloudPartInfoFileEx> rows = new ArrayList<>();
            for (CloudPartInfoFile file : files) {
                rows.add(new CloudPartInfoFileEx(file));
            }
            // The rows are recordings only, with no day title rows, and they are always reported
            // as page 0.
            callback.onQuerySuccessFromCloud(rows, 0, files);
        }
        // For example, three recordings found give onQueryTaskOver(0, 3, 1, null); a failure gives
        // a total of 0 and the error code with its message.
        callback.onQueryTaskOver(0, files == null ? 0 : files.size(), 1, failReason);
    }
}
