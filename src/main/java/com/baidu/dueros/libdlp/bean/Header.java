/*
 * The header of a DLP message: which interface (namespace) and message (name) it is, and its id,
 * by which DlpClient drops a message that arrives over two links.
 */
package com.baidu.dueros.libdlp.bean;

import com.google.gson.annotations.SerializedName;

public class Header {
    public String namespace;
    public String name;
    @SerializedName(value = "messageId", alternate = "message_id")
    public String messageId;

    public Header(String namespace, String name, String messageId) {
        this.namespace = namespace;
        this.name = name;
        this.messageId = messageId;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public String toString() {
        return "Header{namespace='" + namespace + "', name='" + name + "', messageId='" + messageId + "'}";
    }
}
