/*
 * Pairs a state string with a MeasureType; the no-arg constructor leaves both null until the
 * setters run, while the two-argument one fills them at once.
 */
package com.health.topway.beans;

import com.health.topway.utils.MeasureType;

public class ConnectState {
    public String state;
    public MeasureType type;

    public ConnectState() {
    }

    public ConnectState(String state, MeasureType type) {
        this.state = state;
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public MeasureType getType() {
        return type;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(MeasureType type) {
        this.type = type;
    }

}
