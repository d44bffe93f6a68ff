/*
 * A download of a cloud recording.
 */
package com.valmevio.smartlife.EzvizPlay.download;

import com.videogo.stream.EZCloudStreamDownload;

/**
 * Pairs an SDK cloud download with its notification id, so the notification can stop it.
 */
public class DownloadTaskRecordOfCloud extends DownLoadTaskRecordAbstract {
    private final EZCloudStreamDownload download;

    public DownloadTaskRecordOfCloud(EZCloudStreamDownload download, int notificationId) {
        super(notificationId);
        this.download = download;
    }

    @Override
    public void stop() {
        // Stopping is passed straight to the SDK's cloud download.
        download.stop();
    }
}
