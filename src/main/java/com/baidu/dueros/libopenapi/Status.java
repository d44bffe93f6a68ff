/*
 * The status part of a DuerOS cloud answer: 0 is success, 2 an expired BDUSS.
 */
package com.baidu.dueros.libopenapi;

public class Status {
    public int code;
    public String msg;

    public Status() {
    }

    public Status(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}
