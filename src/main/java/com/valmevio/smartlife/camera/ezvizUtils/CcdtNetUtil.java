/*
 * Treats a code as success only when it is exactly 200, so 201 fails.
 */
package com.valmevio.smartlife.camera.ezvizUtils;

public class CcdtNetUtil {
    public static boolean isSuccessCode(int code) {
        return 200 == code;
    }
}
