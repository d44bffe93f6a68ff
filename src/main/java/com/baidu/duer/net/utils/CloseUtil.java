/*
 * Closes a stream or file quietly; null is allowed.
 */
package com.baidu.duer.net.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtil {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // already closed or broken: nothing to do
            }
        }
    }
}
