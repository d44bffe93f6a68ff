/*
 * ILinkLayer with the messages as their JSON text: the remote client and DlpClientWithString speak
 * this form. States and write results as in ILinkLayer.
 */
package com.baidu.dueros.libdlp;

import java.io.IOException;

public interface ILinkLayerWithString {

    void connect(int timeoutInSeconds) throws IOException;

    void disconnect() throws IOException;

    boolean isConnected();

    void registerListener(Listener listener);

    void unRegisterListener(Listener listener);

    String write(String data);

    interface Listener {
        void onConnectionStateChange(int state);

        void onRead(String data);

        void onWrite(int state, String data);
    }
}
