/*
 * Lists the two-byte command codes used during BLE joining, registration, login and OTA, and maps
 * received codes back to entries by byte content.
 */
package com.drabevan.module.smart_connect.model.ble.join

/**
 * 蓝牙配网指令
 */
internal enum class BleCommand(val bytes: ByteArray) {
    //byte 转换的16进制
    GET_SUBDEVICE_INFO(byteArrayOf(2, 32)),  // 0x02, 0x20  获取子设备信息
    GET_DEVICE_ID(byteArrayOf(1, 32)),  // 0x01, 0x20  获取设备ID
    /**
     * USER_DATA is the code KLVFormatManager listens for; the payload of its reply starts with a
     * status byte.
     */
    USER_DATA(byteArrayOf(17, 0)),  // 0x11, 0x00  用户数据
    CHECK_OTA_INFO(byteArrayOf(1, 32)),  // 0x01, 0x20  检查OTA信息
    START_OTA(byteArrayOf(2, 32)),  // 0x02, 0x20  启动OTA
    EXIT_OTA(byteArrayOf(3, 32)),  // 0x03, 0x20  退出OTA
    STATE_OTA(byteArrayOf(4, 32)),  // 0x04, 0x20  OTA状态
    VERIFICATION_OTA(byteArrayOf(5, 32)),  // 0x05, 0x20  验证OTA
    SYNC_OTA(byteArrayOf(7, 32)),  // 0x07, 0x20  同步OTA
    SYNC_ECC_KEY(byteArrayOf(2, 16)),  // 0x02, 0x10  ECC密钥
    REGISTER_REQ(byteArrayOf(1, 16)),  // 0x01, 0x10  注册请求
    CERT_VERIFY_REQ(byteArrayOf(3, 16)),  // 0x03, 0x10  证书验证
    REG_VERIFY_REQ(byteArrayOf(4, 16)),  // 0x04, 0x10  注册验证
    REGISTER_RESULT(byteArrayOf(5, 16)), // 0x05, 0x10  注册结果
    START_LOGIN(byteArrayOf(6, 16)), // 0x06, 0x10  登录
    VERIFY_LOGIN(byteArrayOf(7, 16)), // 0x07, 0x10  登录验证
    DELETE_DEV(byteArrayOf(8, 16)) // 0x08, 0x10  删除设备
    ;

    companion object {
        /**
         * 根据 byte转换 指令类型
         *
         * @param bytes 指令 byte 数组
         */
        fun fromBytes(bytes: ByteArray): BleCommand? {
            // Walks the entries in declaration order and returns the first content match, so a
            // code shared by two entries resolves to the earlier one, e.g. [1, 32] gives
            // GET_DEVICE_ID; unmatched bytes give null.
            for (cmd in BleCommand.values()) {
                if (cmd.bytes.contentEquals(bytes)) {
                    return cmd
                }
            }
            return null
        }
    }
}
