/*
 * The remote DLP link (through the DuerOS server) in ILinkLayer's form: it is the string client
 * RemoteDlpClientWithString, whose JSON texts DlpConverter turns into ToServerOuter and ToClientOuter
 * and back. A message that does not convert is dropped.
 */
package com.baidu.dueros.libdlp;

import com.baidu.dueros.libdlp.bean.ToClientOuter;
import com.baidu.dueros.libdlp.bean.ToServerOuter;
import com.baidu.dueros.libscan.DeviceInfo;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteDlpClient implements ILinkLayer {
    public final RemoteDlpClientWithString client;
    public Listener listener;
    /** The messages in flight by their text, so each write result reports the object written. */
    public final Map<String, ToServerOuter> pending = new ConcurrentHashMap<>();

    public RemoteDlpClient(DeviceInfo device, String accessToken, String bduss, String uuid) {
        client = new RemoteDlpClientWithString(device, accessToken, bduss, uuid);
        client.registerListener(new ILinkLayerWithString.Listener() {
            @Override
            public void onConnectionStateChange(int state) {
                if (listener != null) {
                    listener.onConnectionStateChange(state);
                }
            }

            @Override
            public void onRead(String data) {
                ToClientOuter outer = DlpConverter.stringToToClientOuter(data);
                if (outer != null && listener != null) {
                    listener.onRead(outer);
                }
            }

            @Override
            public void onWrite(int state, String data) {
                ToServerOuter outer = pending.remove(data);
                if (outer != null && listener != null) {
                    listener.onWrite(state, outer);
                }
            }
        });
    }

    @Override
    public void connect(int timeoutInSeconds) throws IOException {
        client.connect(timeoutInSeconds);
    }

    @Override
    public void disconnect() throws IOException {
        client.disconnect();
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    @Override
    public void registerListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void unRegisterListener(Listener listener) {
        this.listener = null;
    }

    @Override
    public ToServerOuter write(ToServerOuter serverOuter) {
        String text = DlpConverter.toServerOuterToString(serverOuter);
        pending.put(text, serverOuter);
        client.write(text);
        return serverOuter;
    }
}
