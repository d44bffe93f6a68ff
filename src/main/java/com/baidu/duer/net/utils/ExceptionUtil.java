/*
 * An exception's message and stack trace as text, for the log.
 */
package com.baidu.duer.net.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

    public static String getExceptionMsg(Exception e) {
        StringWriter text = new StringWriter();
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
