// Stand-in for Tuya's home page common-logic service (closed BizBundle, not served): data by key ("home_family", "device_limit", "start_auto_scan", ...) that observers follow, each key a LiveData; what a key's block computes is the implementing BizBundle's part (executeBlock), which hands its value out with postData.
package com.tuya.smart.homepage.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.tuya.smart.api.service.MicroService;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsHomeCommonLogicService extends MicroService {
    private final Map<String, MutableLiveData<Object>> data = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private synchronized MutableLiveData<Object> of(String key) {
        MutableLiveData<Object> live = data.get(key);
        if (live == null) {
            live = new MutableLiveData<>();
            data.put(key, live);
        }
        return live;
    }

    /** Followed until removeDataObserver. */
    @SuppressWarnings("unchecked")
    public <T> void addDataObserver(String key, Observer<T> observer) {
        of(key).observeForever((Observer<Object>) observer);
    }

    /** Followed while the owner is started, dropped when it is destroyed. */
    @SuppressWarnings("unchecked")
    public <T> void addDataObserver(String key, Observer<T> observer, LifecycleOwner owner) {
        of(key).observe(owner, (Observer<Object>) observer);
    }

    @SuppressWarnings("unchecked")
    public <T> void removeDataObserver(String key, Observer<T> observer) {
        of(key).removeObserver((Observer<Object>) observer);
    }

    public void executeBlock(String key) {
        executeBlock(key, null);
    }

    /** Computes the key's data (args as the key wants them) and hands it out with postData. */
    public abstract void executeBlock(String key, Bundle args);

    /** The key's observers get the value, on the main thread. */
    protected void postData(String key, Object value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            of(key).setValue(value);
        } else {
            main.post(() -> of(key).setValue(value));
        }
    }
}
