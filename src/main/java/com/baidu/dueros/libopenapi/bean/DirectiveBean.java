/*
 * One entry of the chat history: who said it (the user's query or the speaker's answer), the text,
 * when, and the directive's raw JSON.
 */
package com.baidu.dueros.libopenapi.bean;

public class DirectiveBean {
    public String type;
    public String text;
    public long time;
    public String raw;

    public String getType() { return type; }
    public String getText() { return text; }
    public long getTime() { return time; }
    public String getRaw() { return raw; }
}
