// Stand-in for the Tuya Home SDK's wired gateway activator (closed cloud SDK, not served): its searcher finds the wired gateways waiting in standin.TuyaCloud.
package com.tuya.smart.home.sdk.api;

import android.os.SystemClock;

import com.tuya.smart.android.hardware.bean.HgwBean;

import standin.TuyaCloud;

public class TuyaGwActivator {
    public ITuyaGwSearcher newSearcher() {
        return new ITuyaGwSearcher() {
            @Override
            public void registerGwSearchListener(IGwSearchListener listener) {
                long at = SystemClock.uptimeMillis();
                for (TuyaCloud.Waiting w : TuyaCloud.waiting("WIRED")) {
                    at += 500;
                    HgwBean bean = new HgwBean();
                    bean.gwId = w.uuid;
                    bean.ip = w.ip;
                    bean.productKey = w.productId;
                    TuyaCloud.mainHandler().postAtTime(() -> listener.onDevFind(bean), listener, at);
                }
            }

            @Override
            public void unRegisterGwSearchListener(IGwSearchListener listener) {
                TuyaCloud.mainHandler().removeCallbacksAndMessages(listener);
            }
        };
    }
}
