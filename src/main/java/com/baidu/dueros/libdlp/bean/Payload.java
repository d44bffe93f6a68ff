/*
 * The body of a DLP message. Each kind of message has its subclass (DlpConverter picks it by the
 * header's namespace and name); rawMessage keeps the payload's JSON text as it was sent or received.
 */
package com.baidu.dueros.libdlp.bean;

public class Payload {
    public transient String rawMessage;

    public String getRawMessage() {
        return rawMessage;
    }

    public void setRawMessage(String rawMessage) {
        this.rawMessage = rawMessage;
    }
}
