/*
 * One event from the Bluetooth devices, posted on EventBus: a key naming what happened
 * ("temperature_result", "connect_failure", ...), its value, and a type number that some keys use
 * (the three-in-one meter's kind, the ECG result's status).
 */
package com.health.topway.base;

public class KeyValueItem {
    private final String key;
    private final Object value;
    private final int type;

    public KeyValueItem(String key, Object value) {
        this(key, value, 0);
    }

    public KeyValueItem(String key, Object value, int type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
