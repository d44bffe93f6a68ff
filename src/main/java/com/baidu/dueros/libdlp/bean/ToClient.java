/*
 * A message from the speaker to the app: header and payload.
 */
package com.baidu.dueros.libdlp.bean;

public class ToClient {
    public Header header;
    public Payload payload;

    public ToClient(Header header, Payload payload) {
        this.header = header;
        this.payload = payload;
    }

    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "ToClient{header=" + header + ", payload=" + (payload == null ? null : payload.getRawMessage()) + "}";
    }
}
