/*
 * Starts playback-record queries and background video downloads for a camera, and reports progress
 * through a PlayBackView and system notifications. Each query method first cancels any running
 * cloud or device query, so only the newest query is still running. Each download method refuses
 * to start while the per-instance downloading flag is set, takes a notification id from the shared
 * counter, and submits work to the shared TaskManager that builds the output path, starts the SDK
 * downloader and records it in the static downloadTasks list. The download callback clears the
 * flag and updates the notification, and stopDownload uses the same notification id to find the
 * task, stop it and cancel its notification.
 */
package com.valmevio.smartlife.camera.ezvizUtils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.valmevio.smartlife.EzvizPlay.common.Config;
import com.valmevio.smartlife.EzvizPlay.common.TaskManager;
import com.valmevio.smartlife.EzvizPlay.download.DownLoadTaskRecordAbstract;
import com.valmevio.smartlife.EzvizPlay.download.DownloadTaskRecordOfCloud;
import com.valmevio.smartlife.EzvizPlay.download.DownloadTaskRecordOfDevice;
import com.valmevio.smartlife.EzvizPlay.querylist.QueryCloudRecordFilesAsyncTask;
import com.valmevio.smartlife.EzvizPlay.querylist.QueryDeviceRecordFilesAsyncTask;
import com.valmevio.smartlife.EzvizPlay.querylist.QueryPlayBackListTaskCallback;
import com.valmevio.smartlife.EzvizPlay.util.DataManager;
import com.valmevio.smartlife.R;
import com.valmevio.smartlife.camera.activity.EzvizPlayBackActivity;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.stream.EZCloudStreamDownload;
import com.videogo.stream.EZDeviceStreamDownload;
import com.videogo.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class PlayBackPresenter {

    /**
     * Shared by all instances and starting at 1; each nextId call returns the current value and
     * then increments it, giving 1, 2, 3 and so on.
     */
    public static int idCounter = 1;
    public PlayBackView view;
    public String tag = "PlayBackPresenter";
    public Context context;
    /**
     * Set to true when submitting and again inside the submitted runnable, and cleared by the
     * callback's error and success methods and by stopDownload.
     */
    public boolean downloading;
    public QueryCloudRecordFilesAsyncTask cloudQueryTask;
    public QueryDeviceRecordFilesAsyncTask deviceQueryTask;
    /**
     * Static, so downloads started by any presenter can be found and stopped through stopDownload.
     */
    public static ArrayList<DownLoadTaskRecordAbstract> downloadTasks = new ArrayList<DownLoadTaskRecordAbstract>();

    // common task manager
    public static TaskManager taskManager = null;

    public PlayBackPresenter(PlayBackView view, Context context) {

        this.view = view;
        this.context = context;
    }

    public static int nextId() {
        return idCounter++;
    }

    /**
     * Both tasks are dropped after cancelling, because an AsyncTask instance can execute only once
     * and the next query must build a new one.
     */
    public void cancelQueryTasks() {
        if (cloudQueryTask != null) {
            cloudQueryTask.cancel(true);
            cloudQueryTask.setAborted(true);
            cloudQueryTask = null;
        }

        if (deviceQueryTask != null) {
            deviceQueryTask.cancel(true);
            deviceQueryTask.setAborted(true);
            deviceQueryTask = null;
        }
    }

    /**
     * The record type is sent as the task's single string argument, and the query is bounded by
     * both a start date and an end date.
     */
    public void queryDeviceRecordFiles(int recordType, Date queryStartTime, Date queryEndTime, EZCameraInfo cameraInfo, QueryPlayBackListTaskCallback mQueryListCallback) {

        Log.d(tag, "startQueryDeviceRecordFiles queryStartDate = " + queryStartTime);
        cancelQueryTasks();
        deviceQueryTask = new QueryDeviceRecordFilesAsyncTask(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo(), mQueryListCallback);
        deviceQueryTask.setQueryDate(queryStartTime, queryEndTime);
        deviceQueryTask.setQueryLocal(true);
        deviceQueryTask.execute(new String[]{String.valueOf(recordType)});


    }

    /**
     * A cloud query takes only one date and passes no execute arguments.
     */
    public void queryCloudRecordFiles(Date queryTime, EZCameraInfo cameraInfo, QueryPlayBackListTaskCallback mQueryListCallback) {
        cancelQueryTasks();
        cloudQueryTask = new QueryCloudRecordFilesAsyncTask(cameraInfo.getDeviceSerial(),
                cameraInfo.getCameraNo(), mQueryListCallback);
        cloudQueryTask.setQueryDate(queryTime);
        cloudQueryTask.execute(new String[0]);
    }

    public interface PlayBackView {

        /**
         * show message
         *
         * @param message message
         */
        void showMessage(String message);

    }


    public void downloadCloudVideo(final EZCameraInfo cameraInfo,
                                   final EZCloudRecordFile cloudFile) {
        // A null file is ignored without any message.
        if (cloudFile == null) {
            return;
        }

        if (downloading) {
            view.showMessage("已有视频正在下载中");
            return;
        }

        downloading = true;
        // The id is taken before submitting, so the notification, the callback and the stored task
        // record all share it.
        final int notificationId = nextId();

        getTaskManager().submit(new Runnable() {
            @Override
            public void run() {
                downloading = true;
                // Each file is named after the current time in milliseconds, for example "cloud_"
                // plus that number plus ".mp4", inside Config.getRecordFolder().
                String strRecordFilePath = Config.getRecordFolder()
                        + "/cloud_"
                        + System.currentTimeMillis() + ".mp4";
                File outputFile = new File(strRecordFilePath);
                // Missing parent folders are created first, so the downloader can write into the
                // record folder.
                if (!outputFile.getParentFile().exists()) {
                    outputFile.getParentFile().mkdirs();
                }

                EZCloudStreamDownload cloudDownload = new EZCloudStreamDownload(strRecordFilePath, cloudFile);
                cloudDownload.setStreamDownloadCallback(new EZStreamDownloadCallbackWithNotify(notificationId, "下载视频"));
                // The secret key is looked up by device serial in DataManager.
                cloudDownload.setSecretKey(DataManager.getInstance().getSecretKey(cameraInfo.getDeviceSerial()));
                cloudDownload.start();

                // The task is recorded only after start(), keyed by notificationId so stopDownload
                // can find it.
                synchronized (downloadTasks) {
                    downloadTasks.add(new DownloadTaskRecordOfCloud(cloudDownload, notificationId));
                }
                view.showMessage("已在后台执行下载");
            }
        });
    }

    /**
     * Same flow as downloadCloudVideo, but the SDK downloader also needs the device serial and
     * camera number and the file name starts with "device_".
     */
    public void downloadDeviceVideo(final EZCameraInfo cameraInfo, final EZDeviceRecordFile deviceFile) {
        Log.d(tag, "startDownloadDeviceVideo.deviceFile() = " + deviceFile);
        if (deviceFile == null) {
            return;
        }

        if (downloading) {
            view.showMessage("已有视频正在下载中");
            return;
        }

        downloading = true;
        final int notificationId = nextId();
        getTaskManager().submit(new Runnable() {
            @Override
            public void run() {
                downloading = true;
                String strRecordFilePath = Config.getRecordFolder()
                        + "/device_"
                        + System.currentTimeMillis() + ".mp4";
                Log.d(tag, "strRecordFilePath = " + strRecordFilePath);
                File outputFile = new File(strRecordFilePath);
                if (!outputFile.getParentFile().exists()) {
                    outputFile.getParentFile().mkdirs();
                }
                Log.d(tag, "mCameraInfo.getDeviceSerial() = " + cameraInfo.getDeviceSerial());
                Log.d(tag, "mCameraInfo.getCameraNo() = " + cameraInfo.getCameraNo());
                EZDeviceStreamDownload deviceDownload = new EZDeviceStreamDownload(strRecordFilePath, cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo(), deviceFile);
                deviceDownload.setStreamDownloadCallback(new EZStreamDownloadCallbackWithNotify(notificationId, "下载视频"));
                deviceDownload.setSecretKey(DataManager.getInstance().getSecretKey(cameraInfo.getDeviceSerial()));
                deviceDownload.start();

                synchronized (downloadTasks) {
                    downloadTasks.add(new DownloadTaskRecordOfDevice(deviceDownload, notificationId));
                }
                view.showMessage("已在后台执行下载");
            }
        });
    }

    /**
     * get the shared task manager, creating it on first use.
     *
     * @return TaskManager instance
     */
    public static synchronized TaskManager getTaskManager() {
        if (null == taskManager) {
            taskManager = new TaskManager();
        }
        return taskManager;
    }

    /**
     * Ties SDK download events to one notification id and title so each download updates its own
     * notification.
     */
    private class EZStreamDownloadCallbackWithNotify extends EZOpenSDKListener.EZStreamDownloadCallbackEx {
        public int notificationId;
        public String title;

        public EZStreamDownloadCallbackWithNotify(int notificationId, String title) {
            this.notificationId = notificationId;
            this.title = title;
        }

        /**
         * Calls showNotification with intended false, so progress and result notifications carry
         * no tap action.
         */
        private void updateNotification(int notificationId, String content) {
            Log.d(tag, "updateNotification content = " + content);
            showNotification(context, notificationId, title, content, false);
        }

        @Override
        public void onError(EZOpenSDKListener.EZStreamDownloadError errorCode) {
            String failMsg;
            // The message built here goes only to the log; the user sees the generic failure text.
            switch (errorCode) {
                case ERROR_EZSTREAM_DOWNLOAD_MAX_CONNECTIONS:
                    failMsg = "failed: " + " device reached max connections!";
                    break;
                default:
                    failMsg = "failed: " + errorCode;
                    break;
            }
            downloading = false;
            removeDownloadTask(notificationId);
            Log.i(tag, "onError failMsg code" + failMsg);
            updateNotification(notificationId, "视频下载失败");
            view.showMessage("视频下载失败");
        }

        @Override
        public void onErrorCode(int i) {
            Log.i(tag, "onErrorCode: " + i);
            downloading = false;
        }

        @Override
        public void onSuccess(String strRecordFilePath) {
            downloading = false;
            removeDownloadTask(notificationId);
            String successMsg = "文件保存在" + strRecordFilePath;
            LogUtil.d(tag, successMsg);
            view.showMessage("保存成功，请到系统相册查看");
            updateNotification(notificationId, successMsg);
            // The media-scanner broadcast makes the saved file show up in the system gallery.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(strRecordFilePath))));
        }
    }

    /**
     * Every record with a matching id is stopped, but only the last match is removed from
     * downloadTasks; the notification is cancelled and the busy flag is cleared even when no task
     * matches.
     */
    public void stopDownload(Context context, int notificationId) {
        DownLoadTaskRecordAbstract task = null;

        synchronized (downloadTasks) {
            for (DownLoadTaskRecordAbstract record : downloadTasks) {
                if (record.getNotificationId() == notificationId) {
                    LogUtil.d(tag, "stopped download task which related to notificationId " + notificationId);
                    record.stop();
                    task = record;
                }
            }

            if (task != null) {
                downloadTasks.remove(task);
            }
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
        downloading = false;
    }

    private void removeDownloadTask(int notificationId) {
        synchronized (downloadTasks) {
            Iterator<DownLoadTaskRecordAbstract> it = downloadTasks.iterator();
            while (it.hasNext()) {
                if (it.next().getNotificationId() == notificationId) {
                    it.remove();
                }
            }
        }
    }

    public void showNotification(Context context, int notificationId, String title, String text, boolean intended) {
        LogUtil.d(tag, "show notification " + notificationId);
        // The notification id travels as the "notification_id" extra to
        // EzvizPlayBackActivity.NotificationReceiver.
        Intent intent = new Intent(this.context, EzvizPlayBackActivity.NotificationReceiver.class).putExtra("notification_id", notificationId);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle().bigText(text);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this.context).setContentTitle(title)
                .setChannelId(channelId)
                .setStyle(bigStyle)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round))
                .setPriority(NotificationCompat.PRIORITY_MAX);//设置优先级  最高

        if (intended) {
            // The notification id doubles as the request code, so each download gets its own
            // PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras of an existing one.
            PendingIntent pintent = PendingIntent.getBroadcast(this.context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pintent);
        }

        NotificationManager mnotifymgr = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // From Android O onward a notification must belong to a channel, so the channel is
        // registered, named after the title, before notify.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT);

            Log.i(tag, channel.toString());
            mnotifymgr.createNotificationChannel(channel);

        }
        if (mnotifymgr != null) {
            mnotifymgr.notify(notificationId, mBuilder.build());
        }
    }

    /**
     * Used both by the builder and by the channel created in showNotification, so both refer to
     * the same channel.
     */
    public static String channelId = "ccdt_id";


}
