/*
 * Requests Wi-Fi scans repeatedly on a background thread for a caller-given number of seconds and
 * reports results and state changes to a Listener on the main thread. start() registers a receiver
 * for scan-result broadcasts and then launches a thread that calls startScan every five seconds
 * until the time runs out or stop() raises the stop flag. Every event, from any thread, becomes a
 * message to mHandler, which turns it into a listener call. stop() unregisters the receiver,
 * raises the flag and posts a stopped event.
 */
package com.baidu.dueros.libscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.dueros.common.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * WiFi扫描类
 * 开启--->停止--->监听--->回调
 */
public class WifiScanner implements IScanner {
    public static final String TAG = "WifiScanner";
    /**
     * Milliseconds between startScan requests; the worker checks the stop flag and the timeout
     * only after each sleep, so it can take up to this long to notice either.
     */
    public static final int WIFI_SCAN_INTERVAL = 5 * 1000; //5s扫描一次
    /**
     * Message what-codes posted by the private notify methods and decoded in mHandler; the last
     * four map to the state values 0 to 3 passed to onStateChange.
     */
    public static final int FLAG_ON_SCAN_RESULT_UPDATED = 1;
    public static final int FLAG_ON_SCAN_STARTED = 2;
    public static final int FLAG_ON_SCAN_FAILURE = 3;
    public static final int FLAG_ON_SCAN_STOPPED = 4;
    public static final int FLAG_ON_SCAN_COMPLETE = 5;

    public Context mContext = null;
    public WifiManager mWifiManager = null;
    public Listener mListener = null;  //事件回调监听
    public NetworkStateBroadcastReceiver mBroadcastReceiver = null; // Wi-Fi 扫描结果接收器

    /**
     * Bound to the main looper so listener callbacks always run on the UI thread, even though most
     * events are posted from the scan thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive while no listener is set are dropped.
            if (mListener == null) {
                return false;
            }

            // 状态值：0 开始，1 失败，2 停止，3 完成
            switch (msg.what) {
                case FLAG_ON_SCAN_RESULT_UPDATED:
                    // Unchecked cast; the only sender of this code is onScanResultsUpdated, which
                    // always attaches a HashMap.
                    mListener.onScanResults((HashMap<ScanResult, String>)msg.obj);
                    break;
                case FLAG_ON_SCAN_STARTED:
                    mListener.onStateChange(0);
                    break;
                case FLAG_ON_SCAN_FAILURE:
                    mListener.onStateChange(1);
                    break;
                case FLAG_ON_SCAN_STOPPED:
                    mListener.onStateChange(2);
                    break;
                case FLAG_ON_SCAN_COMPLETE:
                    mListener.onStateChange(3);
                    break;
                default:
                    Logger.i(TAG, "Handler could not handleMessage!");
            }

            return false;
        }
    });

    //扫描线程终止标志
    public volatile boolean flagScanThreadStop = false;

    /**
     * 构造函数
     */
    public WifiScanner(Context context) throws IllegalArgumentException{
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mContext = context;
        // The service is looked up through the application context, while the receiver below is
        // registered on mContext itself.
        mWifiManager = (WifiManager)mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 扫描结束回调
     */
    private void onScanComplete() {
        mHandler.obtainMessage(FLAG_ON_SCAN_COMPLETE).sendToTarget();
    }

    /**
     * 扫描失败回调
     */
    private void onScanFailure() {
        mHandler.obtainMessage(FLAG_ON_SCAN_FAILURE).sendToTarget();
    }

    /**
     * 扫描结果更新回调
     */
    private void onScanResultsUpdated(HashMap<ScanResult, String> results) {
        Message message = mHandler.obtainMessage(FLAG_ON_SCAN_RESULT_UPDATED);
        message.obj = results;
        message.sendToTarget();
    }

    /**
     * 扫描开始回调
     */
    private void onScanStarted() {
        mHandler.obtainMessage(FLAG_ON_SCAN_STARTED).sendToTarget();
    }

    /**
     * 扫描结束,被主动停止
     */
    private void onScanStopped() {
        mHandler.obtainMessage(FLAG_ON_SCAN_STOPPED).sendToTarget();
    }


    /**
     * 开始监听Wi-Fi 扫描结果
     */
    private void startMonitoringWifiState() {
        // 创建 intent filter
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        // 创建并注册 receiver
        stopMonitoringWifiState();
        mBroadcastReceiver = new NetworkStateBroadcastReceiver();
        // Registered on mContext, so stopMonitoringWifiState must unregister it through the same
        // context.
        mContext.registerReceiver(mBroadcastReceiver, filter); // 参数 1 是广播接收器，参数 2 是指定接收器监听什么广播
    }

    /**
     * 停止监听Wi-Fi 扫描结果
     */
    private void stopMonitoringWifiState() {
        // The null check lets stop() run before start() or twice; clearing the field prevents a
        // second unregister of the same receiver.
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = null;
    }

    /**
     * 开始扫描
     * @param timeoutInSeconds 扫描时长(秒)
     */
    @Override
    public void start(final int timeoutInSeconds, Listener listener) {
        // A null listener makes start() a no-op: no receiver is registered and no thread starts.
        if (listener == null) {
            return;
        }

        mListener = listener;

        // Reports failure (state 1) but does not return, so monitoring and the scan thread still
        // start.
        if ( ! mWifiManager.isWifiEnabled()) {
            Logger.i(TAG, "wifi开关未开启");
            onScanFailure();
        }

        // 开始监听扫描信息
        startMonitoringWifiState();
        final NetworkStateBroadcastReceiver receiver = mBroadcastReceiver;
        flagScanThreadStop = false;

        // 开始扫描
        final long millisecondsMark = System.currentTimeMillis();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 通知进入扫描阶段
                onScanStarted();

                // 开始 Wi-Fi 扫描
                while (true) {
                    // stop() clears the receiver and a later start() replaces it; either ends
                    // this thread.
                    if (flagScanThreadStop || mBroadcastReceiver != receiver) {
                        break;
                    }
                    // Example: timeoutInSeconds 30 gives 30000 ms, so scans are requested at about
                    // 0, 5, 10, 15, 20 and 25 s, and the check at about 30 s fails and leaves the
                    // loop. With 0 or a negative value no scan is requested and completion is
                    // reported at once.
                    if (System.currentTimeMillis() - millisecondsMark < timeoutInSeconds * 1000) {
                        Logger.i(TAG, "wifi 扫描中" + (millisecondsMark + timeoutInSeconds * 1000 - System.currentTimeMillis()));
                        // A refused scan request reports failure but the loop keeps going and
                        // tries again after the next sleep.
                        if (!mWifiManager.startScan()) {
                            onScanFailure();
                        }
                    } else {
                        break;
                    }
                    //startScan()方法以后不会立即扫描完成，需要等待一段时间
                    try {
                        Thread.sleep(WIFI_SCAN_INTERVAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 扫描完成回调
                if (System.currentTimeMillis() - millisecondsMark >= timeoutInSeconds * 1000) {
                    onScanComplete();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mBroadcastReceiver == receiver) {
                                stopMonitoringWifiState();
                            }
                        }
                    });
                }
	        }
        }).start();
    }

    /**
     * 停止扫描, 立即停止扫描动作
     */
    @Override
    public void stop() {
        // 停止 Wi-Fi 监听
        stopMonitoringWifiState();

        // The thread may still be sleeping, so it can exit up to one interval after this.
        flagScanThreadStop = true;
        // 通知扫描已停止
        onScanStopped();
    }

    /**
     * 扫描结果回调接收器
     */
    public class NetworkStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Runs on the main thread, since the receiver is registered without a handler; the
            // results are still re-posted through mHandler like every other event.
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action))
            {
                //获取扫描结果列表
                List<ScanResult> results = mWifiManager.getScanResults();
                // Every value is null; the map carries only the ScanResult keys.
                HashMap<ScanResult, String> resultsNew = new HashMap<>();
                for (ScanResult scanResult : results) {
                    resultsNew.put(scanResult, null);
                }
                // 回调扫描结果
                onScanResultsUpdated(resultsNew);
            }
        }
    }

}
