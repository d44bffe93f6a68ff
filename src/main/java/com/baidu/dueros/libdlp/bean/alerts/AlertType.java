/*
 * The two kinds of alert; SetAlertPayload.setType maps strings onto these names.
 */
package com.baidu.dueros.libdlp.bean.alerts;

public enum AlertType {
    /* Notifies the user of a scheduled alarm event.*/
    ALARM,
    /* Notifies the user of a scheduled timer event.*/
    TIMER,
}
