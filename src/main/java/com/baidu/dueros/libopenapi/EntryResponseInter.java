/*
 * Generic response envelope: Gson fills the status code, message and data payload, and the
 * IResponseInter methods expose them as a Status object and a typed target.
 */
package com.baidu.dueros.libopenapi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EntryResponseInter<T> implements IResponseInter<T>, Serializable {
    @SerializedName("status")
    public int code;    //服务端定义的错误码
    public String msg;    //服务端定义的错误码描述信息
    public T data;

    public EntryResponseInter() {
    }

    @Override
    public Status getStatus() {
        return new Status(this.code, this.msg);
    }

    @Override
    public T getTarget() {
        return this.data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * A null status is ignored, leaving code and msg as they were.
     */
    public void setStatus(Status status) {
        if (status != null) {
            this.code = status.getCode();
            this.msg = status.getMsg();
        }

    }

    @Override
    public void setTarget(T target) {
        this.setData(target);
    }
}
