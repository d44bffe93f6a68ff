/*
 * Request payload that names the alert to delete by its token alone; it has only a setter.
 */
package com.baidu.dueros.libdlp.bean.alerts;

import com.baidu.dueros.libdlp.bean.Payload;

public class DeleteAlertPayload extends Payload {
    // a token to identify the alert
    public String token;

    public void setToken(String token) {
        this.token = token;
    }
}
