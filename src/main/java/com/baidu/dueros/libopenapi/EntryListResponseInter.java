/*
 * List form of the response wrapper: the JSON status code, message and data list. getTarget and
 * setTarget map to the data list, and Status is built from, and copied back into, the two plain
 * fields.
 */
package com.baidu.dueros.libopenapi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EntryListResponseInter<T> implements IResponseInter<List<T>>, Serializable {
    /**
     * Reads the JSON key status into code.
     */
    @SerializedName("status")
    public int code;
    public String msg;
    public List<T> data;

    public List<T> getData() {
        return data;
    }

    @Override
    public Status getStatus() {
        // A fresh Status on each call; changing it has no effect on this object until it is passed
        // back to setStatus.
        return new Status(code, msg);
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setStatus(Status status) {
        // A null status leaves code and msg unchanged.
        if (status != null) {
            this.code = status.getCode();
            this.msg = status.getMsg();
        }
    }

    @Override
    public List<T> getTarget() {
        return data;
    }

    @Override
    public void setTarget(List<T> targetList) {
        setData(targetList);
    }
}
