/*
 * Payload that carries only the token of an alert that was set.
 */
package com.baidu.dueros.libdlp.bean.alerts;

import com.baidu.dueros.libdlp.bean.Payload;

public class AlertSetAlertSuccessPayload extends Payload {
    // token for the alert that was set
    public String token;
}
