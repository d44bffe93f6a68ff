/*
 * Receives connection outcome and parsed heart-rate results from background threads.
 */
package com.health.topway.utils.ecg;

import java.util.ArrayList;

public interface ListenBluCallBack {
    void onSuc();

    void onFaile();

    void disConned();

    void onResult(int hr, int status, ArrayList<Byte> ecgData);
}
