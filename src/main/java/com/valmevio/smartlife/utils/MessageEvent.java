/*
 * Carries an event type and an untyped payload; eventCount is shared by all instances.
 */
package com.valmevio.smartlife.utils;

public class MessageEvent {
    public static int eventCount;
    public int eventType;
    public Object payload;
}
