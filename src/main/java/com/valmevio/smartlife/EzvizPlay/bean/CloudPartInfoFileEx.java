/*
 * A row of a playback query's result list: a day's title row, or one recording.
 */
package com.valmevio.smartlife.EzvizPlay.bean;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;

public class CloudPartInfoFileEx {
    private boolean title;
    private CloudPartInfoFile data;

    public CloudPartInfoFileEx() {
    }

    public CloudPartInfoFileEx(CloudPartInfoFile data) {
        this.data = data;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public CloudPartInfoFile getData() {
        return data;
    }
}
