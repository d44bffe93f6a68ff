/*
 * Defines CODE_ASK_PERMISSIONS as the int request code 1000.
 */
package com.valmevio.smartlife.externPackages.baidumap.constant;

public interface RequestCode {

    int CODE_ASK_PERMISSIONS = 1000;
}
