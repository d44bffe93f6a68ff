/*
 * One DLP connection to a speaker (local TCP, the remote server, or both merged by DlpClient):
 * messages go out as ToServerOuter and come in as ToClientOuter. Connection states: 0 connected,
 * 1 disconnected, 2 failed; write results: 5 sent, 6 failed.
 */
package com.baidu.dueros.libdlp;

import com.baidu.dueros.libdlp.bean.ToClientOuter;
import com.baidu.dueros.libdlp.bean.ToServerOuter;

import java.io.IOException;

public interface ILinkLayer {

    void connect(int timeoutInSeconds) throws IOException;

    void disconnect() throws IOException;

    boolean isConnected();

    void registerListener(Listener listener);

    void unRegisterListener(Listener listener);

    /** Returns the message it was given; the result arrives through onWrite. */
    ToServerOuter write(ToServerOuter serverOuter);

    interface Listener {
        void onConnectionStateChange(int state);

        void onRead(ToClientOuter data);

        void onWrite(int state, ToServerOuter data);
    }
}
