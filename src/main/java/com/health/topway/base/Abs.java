/*
 * The health API's reply envelope: a code (200 is success), a message and the data, whose shape
 * depends on the request.
 */
package com.health.topway.base;

public class Abs<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
