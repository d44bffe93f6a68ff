// Stand-in for the Tuya SDK's MVP result (closed SDK, not served): what a model hands its presenter.
package com.tuya.smart.android.mvp.bean;

public class Result {
    public Object obj;
    public String errorCode;
    public String error;

    public Result() {
    }

    public Result(String errorCode, String error) {
        this.errorCode = errorCode;
        this.error = error;
    }
}
