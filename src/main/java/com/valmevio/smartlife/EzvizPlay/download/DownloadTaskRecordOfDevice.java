/*
 * A download of a recording from the camera's card.
 */
package com.valmevio.smartlife.EzvizPlay.download;

import com.videogo.stream.EZDeviceStreamDownload;

/**
 * Pairs an SDK download from the camera's card with its notification id, so the notification can
 * stop it.
 */
public class DownloadTaskRecordOfDevice extends DownLoadTaskRecordAbstract {
    private final EZDeviceStreamDownload download;

    public DownloadTaskRecordOfDevice(EZDeviceStreamDownload download, int notificationId) {
        super(notificationId);
        this.download = download;
    }

    @Override
    public void stop() {
        // Stopping is passed straight to the SDK's card download.
        download.stop();
    }
}
