/*
 * Result of a passport pairing request, given as a message and a long status code with plain
 * getters and setters; status reads as 0 when it is never set.
 */
package com.baidu.dueros.libdlp.bean.autentication;

import com.baidu.dueros.libdlp.bean.Payload;

public class PassportPairReturnPayload extends Payload {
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
