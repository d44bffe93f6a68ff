/*
 * Sends a statistics report at most once every 600 seconds and passes a log callback on to
 * ResultHelper. The time of the last report is a static field that every caller shares.
 */
package com.alipay.sdk.interior;

import android.content.Context;
import android.os.SystemClock;

import com.alipay.sdk.app.statistic.AccountHelper;
import com.alipay.sdk.sys.SysConfig;
import com.alipay.sdk.util.ResultHelper;

public class Log {

    /**
     * Seconds since boot at the last report. Zero means no report has been made yet.
     */
    public static long lastReportTime = 0;

    /**
     * 上报支付宝统计日志（600 秒内只上报一次）
     */
    public static boolean reportStatistics(Context context) {
        try {
            SysConfig.getInstance().init(context);
            long currentTime = SystemClock.elapsedRealtime() / 1000;
            // Example: with a last report at 1000 s, a call at 1599 s gives 599 and returns false,
            // while a call at 1600 s gives 600 and reports.
            if (lastReportTime != 0 && currentTime - lastReportTime < 600L) {
                return false;
            }

            // The time is stored before reporting, so a report that throws still blocks new
            // attempts for 600 seconds.
            lastReportTime = currentTime;
            AccountHelper.report(context);
        } catch (Exception e) {
            ResultHelper.log(e);
            return false;
        }
        return true;
    }

    /**
     * 设置日志回调
     */
    public static void setLogCallback(ISdkLogCallback logCallback) {
        ResultHelper.setLogCallback(logCallback);
    }

    /**
     * sdk 日志回调
     */
    public interface ISdkLogCallback {
        void onLog(String value);
    }

}
