// Stand-in for the Tuya SDK's MVP model base (closed SDK, not served): answers reach the presenter as handler messages carrying a Result.
package com.tuya.smart.android.mvp.model;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;

public abstract class BaseModel {
    protected final Context mContext;
    protected final SafeHandler mHandler;

    public BaseModel(Context context, SafeHandler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void resultSuccess(int what, Object obj) {
        Result result = new Result();
        result.obj = obj;
        mHandler.sendMessage(Message.obtain(mHandler, what, result));
    }

    public void resultError(int what, String errorCode, String error) {
        mHandler.sendMessage(Message.obtain(mHandler, what, new Result(errorCode, error)));
    }

    public abstract void onDestroy();
}
