/*
 * Holds overall storage figures (total and used, each as a long and as text) together with the
 * list of DrivesBean entries they summarise. Nothing here computes the totals from the drives, so
 * callers must keep the two in step.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import java.util.List;

public class DrivesWrapper {
    public long totalSize;
    public String total;
    public long usedSize;
    public String used;
    /**
     * Per-drive entries; each can be sent to React Native on its own through
     * DrivesBean.toReactNativeObject.
     */
    public List<DrivesBean> drives;

    public long getTotalSize() {
        return totalSize;
    }

    public String getTotal() {
        return total;
    }


    public long getUsedSize() {
        return usedSize;
    }

    public String getUsed() {
        return used;
    }

    public List<DrivesBean> getDrives() {
        return drives;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUsedSize(long usedSize) {
        this.usedSize = usedSize;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public void setDrives(List<DrivesBean> drives) {
        this.drives = drives;
    }
}
