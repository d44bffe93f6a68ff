/*
 * Carries an authentication result as a message text and a numeric status code; the pairing and
 * verification return payloads repeat the same two fields and accessors.
 */
package com.baidu.dueros.libdlp.bean.autentication;

import com.baidu.dueros.libdlp.bean.Payload;

public class AuthenticationStatusPayload extends Payload {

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
