/*
 * A download running in the background, known by the notification that shows it.
 */
package com.valmevio.smartlife.EzvizPlay.download;

public abstract class DownLoadTaskRecordAbstract {
    private final int notificationId;

    protected DownLoadTaskRecordAbstract(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /** Stops the download; it reports nothing more. */
    public abstract void stop();
}
