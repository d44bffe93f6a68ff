/*
 * Told (by an activity that implements it) when the cloud answers that the BDUSS has expired.
 */
package com.baidu.dueros.libopenapi;

public interface IBdussExpiredCallback {
    void bdussHasExpired(int code, String msg);
}
