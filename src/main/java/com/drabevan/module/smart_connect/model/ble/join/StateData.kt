/*
 * Maps device state codes to readable Chinese messages and converts a few of them to another
 * numbering. Codes 0 to 22 and a second range from 0xE0 to 0xE5 have their own messages; any other
 * code gets a generic data-error message.
 */
package com.drabevan.module.smart_connect.model.ble.join

object StateData {
    fun getStateMessage(stateCode: Int): String {
        return when (stateCode) {
            0 -> "成功"
            1 -> "通用错误"
            2 -> "BLE CRC 校验失败"
            3 -> "Flash CRC 校验失败"
            4 -> "数据长度有误"
            5 -> "电量低，不允许升级"
            6 -> "数据解密失败"
            7 -> "随机数超时"
            8 -> "随机数不匹配"
            9 -> "OTA 固件长度错误"
            10 -> "Reject:AlreadyRegistered（设备已注册，拒绝重新 注册）"
            11 -> "Reject:NotSupport（要求特性不支持）"
            12 -> "证书链校验失败"
            13 -> "注册校验失败"
            14 -> "登录校验不通过"
            15 -> "要求通讯加密"
            16 -> "OTA碎片包序号错误"
            17 -> "OTA命令不支持"
            18 -> "OTA命令不匹配"
            19 -> "OTA参数错误"
            20 -> "OTA断点序号错误"
            21 -> "OTA碎片序号需要跳转"
            22 -> "OTA正忙"
            0xE0 -> "发送超时"
            0xE1 -> "断开连接"
            0xE2 -> "参数异常"
            0xE3 -> "bindKey 过期"
            0xE4 -> "发送入网信息失败"
            0xE5 -> "发送入网信息超时"
            else -> "数据异常"
        }
    }

    /**
     * Only codes 0 to 3 are converted, so for example 2 becomes 6; every other code returns -1.
     */
    fun convertErrorCode(stateCode:Int):Int {
        return when(stateCode) {
            0 -> 0
            1 -> 4
            2 -> 6
            3 -> 19
            else -> -1
        }
    }
}
