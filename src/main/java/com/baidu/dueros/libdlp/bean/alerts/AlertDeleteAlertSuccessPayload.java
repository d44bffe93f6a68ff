/*
 * Payload that carries only the token of an alert that was deleted.
 */
package com.baidu.dueros.libdlp.bean.alerts;

import com.baidu.dueros.libdlp.bean.Payload;

public class AlertDeleteAlertSuccessPayload extends Payload {
    // token for the alert that was deleted
    public String token;
}
