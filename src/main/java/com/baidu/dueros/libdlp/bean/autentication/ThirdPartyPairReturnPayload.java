/*
 * Result of a third-party pairing request, given as message text plus a long status code. It has
 * the same shape as PassportPairReturnPayload but is a separate type, so the two cannot be
 * swapped.
 */
package com.baidu.dueros.libdlp.bean.autentication;

import com.baidu.dueros.libdlp.bean.Payload;

public class ThirdPartyPairReturnPayload extends Payload {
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
