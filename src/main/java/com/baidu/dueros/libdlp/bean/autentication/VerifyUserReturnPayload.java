/*
 * Result of a user verification request, given as a message and a long status; a status that is
 * never set reads as 0 and a missing message as null.
 */
package com.baidu.dueros.libdlp.bean.autentication;

import com.baidu.dueros.libdlp.bean.Payload;

public class VerifyUserReturnPayload extends Payload {
    // 返回信息
    public String message;

    // 返回状态码
    public long status;

    public String getMessage() {
        return message;
    }

    public long getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
