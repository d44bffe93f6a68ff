// Stand-in for the HeyTap push SDK's DataMessage: the real SDK is a vendor AAR in no registry.
package com.heytap.msp.push.mode;

import android.content.Intent;

/** A pass-through message the push service hands to the app, read from the service's Intent. */
public class DataMessage {
    private final String messageID;
    private final String title;
    private final String content;

    public DataMessage(String messageID, String title, String content) {
        this.messageID = messageID;
        this.title = title;
        this.content = content;
    }

    /** The message as the push service sends it: extras messageID, title and content. */
    public static DataMessage fromIntent(Intent intent) {
        return new DataMessage(intent.getStringExtra("messageID"), intent.getStringExtra("title"), intent.getStringExtra("content"));
    }

    public String getMessageID() {
        return messageID;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "DataMessage{messageID='" + messageID + "', title='" + title + "', content='" + content + "'}";
    }
}
