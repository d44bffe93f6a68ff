/*
 * A message from the app to the speaker: header and payload.
 */
package com.baidu.dueros.libdlp.bean;

public class ToServer {
    public Header header;
    public Payload payload;

    public ToServer(Header header, Payload payload) {
        this.header = header;
        this.payload = payload;
    }

    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        return payload;
    }
}
