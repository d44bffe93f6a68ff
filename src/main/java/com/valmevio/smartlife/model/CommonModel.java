/*
 * A SmartHome API reply read only for its code (200 is success).
 */
package com.valmevio.smartlife.model;

public class CommonModel {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
