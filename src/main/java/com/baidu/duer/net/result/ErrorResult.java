/*
 * The kinds of failure of a DuerOS HTTP call, each with its code and message (NetUtil maps an
 * exception to one; parsers report TYPE_PASE_ERROR).
 */
package com.baidu.duer.net.result;

public enum ErrorResult {
    TYPE_RIGHT(0, "success"),
    TYPE_NET_NOT_CONNECT(-1001, "network not connected"),
    TYPE_NET_STATUS_NOT_PERMISSION(-1002, "no permission to read the network state"),
    TYPE_URL_INVALID(-1003, "invalid url"),
    TYPE_PARAM_EMPTY(-1004, "empty parameters"),
    TYPE_HTTP_ERROR(-1005, "http error"),
    TYPE_OUTOFTIME(-1006, "timed out"),
    TYPE_SOCKET(-1007, "socket error"),
    TYPE_IO(-1008, "io error"),
    TYPE_RUN(-1009, "runtime error"),
    TYPE_OTHER_EXCEPTION(-1010, "other error"),
    TYPE_PASE_ERROR(-1011, "parse error");

    private final int code;
    private final String msg;

    ErrorResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
