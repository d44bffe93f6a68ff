/*
 * UDP helpers for the LAN discovery: one datagram out to an address and port, one datagram in.
 */
package com.baidu.dueros.common.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SocketUtils {
    public static final int MAX_PACKET = 2048;

    public static void send(DatagramSocket socket, byte[] data, String ip, int port) throws IOException {
        socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
    }

    /** Blocks until a datagram arrives or the socket's timeout passes (SocketTimeoutException). */
    public static DatagramPacket receive(DatagramSocket socket) throws IOException {
        DatagramPacket packet = new DatagramPacket(new byte[MAX_PACKET], MAX_PACKET);
        socket.receive(packet);
        return packet;
    }
}
