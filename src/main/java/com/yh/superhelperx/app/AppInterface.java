/*
 * What the library's base activities offer their subclasses: broadcast receivers tracked by class,
 * a delayed callback that fires only on the current activity, permission requests, the per-screen
 * AppCallBack registry, an AppCycle hook and starting other screens.
 */
package com.yh.superhelperx.app;

import android.content.Intent;

import com.yh.superhelperx.permission.PermissionsResultAction;
import com.yh.superhelperx.receiver.AppReceiver;

public interface AppInterface {

    void addReceiver(AppReceiver appReceiver);

    void removeReceiver(Class<? extends AppReceiver> appReceiverClass);

    void delayed(long millis, OnDelayedEnd onDelayedEnd);

    AppApplication getAppApplication() throws Exception;

    AppCallBack getAppCallBack(Class<?> cls) throws Exception;

    void permission(String[] permissions, PermissionsResultAction permissionsResultAction);

    void setAppCallBack(AppCallBack appCallBack);

    void setAppCycle(AppCycle appCycle);

    void startVerifyActivity(Class<?> cls);

    void startVerifyActivity(Class<?> cls, Intent intent);

    interface OnDelayedEnd {
        void onEnd();
    }
}
