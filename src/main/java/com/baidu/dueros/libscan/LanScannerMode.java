package com.baidu.dueros.libscan;

import com.baidu.dueros.common.NotProguard;

/**
 * 局域网扫描模式
 */
@NotProguard
public enum LanScannerMode {
    // 多播模式，对当前所在的网段发送udp多播包。
    MULTICAST,
    // 单播模式，对当前所在的网段的所有ip发送单独的udp包。
    UNICAST,
    // 多播模式和单播模式同时进行。
    MIXED
}
