/*
 * Maps each OTA command to its two-byte code and lets a received code be looked back up by its
 * byte content.
 */
package com.drabevan.module.smart_connect.model.ble.join

import com.drabevan.module.smart_connect.model.ble.callback.hexToBytes

/**
 * 蓝牙 OTA 指令
 */
internal enum class BLEOTACmd(
    val bytes: ByteArray
) {

    /**
     * Codes are built from hex text, so "0100" gives the two bytes 0x01, 0x00.
     */
    OTA_QUERY_INFO(
        bytes = "0100".hexToBytes()
    ),

    OTA_START(
        bytes = "0200".hexToBytes()
    ),

    OTA_EXIT(
        bytes = "0300".hexToBytes()
    ),

    OTA_STATE(
        bytes = "0400".hexToBytes()
    ),

    OTA_1(
        bytes = "0500".hexToBytes()
    ),

    OTA_2(
        bytes = "0600".hexToBytes()
    ),

    OTA_DATA(
        bytes = "0700".hexToBytes()
    ),

    OTA_QUERY_HEAD_INFO(
        bytes = "0800".hexToBytes()
    ),

    OTA_SEND_HEAD_INFO(
        bytes = "0900".hexToBytes()
    ),

    OTA_QUERY_VERSION(
        bytes = "0a00".hexToBytes()
    )
    ;

    companion object {
        /**
         * 根据 byte转换 指令类型
         *
         * @param bytes 指令 byte 数组
         */
        fun fromBytes(bytes: ByteArray): BLEOTACmd? {
            // Compares by content rather than by reference, since incoming arrays are new objects;
            // the first match in declaration order wins, and unknown codes give null.
            for (cmd in BLEOTACmd.values()) {
                if (cmd.bytes.contentEquals(bytes)) {
                    return cmd
                }
            }
            return null
        }
    }
}
