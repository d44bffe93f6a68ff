/*
 * The link the BLE provisioning runs over (BleLinkLayer): connect to the speaker, then write and
 * read raw bytes on its two channels, the provisioning (Dipb) channel and the status channel.
 * Connection events: 0 connected, 1 disconnected, 2 failed, 9 dropped. Read results: 3 read;
 * write results: 4 written, 6 failed.
 */
package com.baidu.dueros.wifi;

import java.io.IOException;

public interface ILinkLayer {

    enum Channel {
        DipbChannel,
        StatusChannel
    }

    void connect(ConnectListener listener);

    void disconnect() throws IOException;

    boolean isConnected();

    void config(ConfigListener listener);

    void removeConfig();

    /** False when the bytes could not be handed to the link. */
    boolean write(byte[] array, int offset, int count, Channel channel) throws IOException;

    interface ConnectListener {
        void onConnectionStateChange(int state, String deviceName, String message);
    }

    interface ConfigListener {
        void onRead(Channel channel, int status, byte[] data);

        void onWrite(int status);
    }
}
