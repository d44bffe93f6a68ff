/*
 * The JSON-body POST under the name the app's JSON request base extends; the body is AsyPost's.
 */
package com.yh.superhelperx.http;

public class AsyPostJson<T> extends AsyPost<T> {

    public AsyPostJson(AsyCallBack<T> asyCallBack) {
        super(asyCallBack);
    }
}
