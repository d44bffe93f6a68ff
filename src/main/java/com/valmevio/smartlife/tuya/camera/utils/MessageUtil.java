/*
 * Builds the handler messages the camera views post to themselves.
 */
package com.valmevio.smartlife.tuya.camera.utils;

import android.os.Message;

public class MessageUtil {
    public static Message buildMessage(int what, int arg1) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        return message;
    }
}
