/*
 * The reply to a change of a camera's settings (name, room): its code (200 is success).
 */
package com.valmevio.smartlife.model;

public class SetCameraStatusModel {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
