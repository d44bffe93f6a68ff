/*
 * Holds a list of MessageBean entries in one public field with a plain getter and setter; it is
 * Serializable like its elements.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import java.io.Serializable;
import java.util.List;

public class MessageWrapper implements Serializable {
    public List<MessageBean> entries;

    public List<MessageBean> getEntries() {
        return entries;
    }

    public void setEntries(List<MessageBean> entries) {
        this.entries = entries;
    }
}
