/*
 * Detects debugging of the app's own process and exits it when something is found.
 * startAntiDebugGuard first checks the debuggable manifest flag, then starts a never-ending
 * thread. Every second that thread checks for an attached Java debugger and a non-zero TracerPid,
 * and it also runs one TracerPid check at once on the calling thread. hasTracerPid reads the
 * process status file in /proc.
 */
package com.valmevio.smartlife;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Process;

import com.yh.superhelperx.app.AppApplication;
import com.yh.superhelperx.util.UtilLog;
import com.yh.superhelperx.util.UtilToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

/**
 * 反调试检测
 */
public class DebuggerUtils {
    public static final String TAG = "DebuggerUtils";

    /**
     * 检测当前进程是否被其他进程跟踪
     *
     * @return true = 已被跟踪，false = 没有被跟踪
     */
    public static boolean isBeingTraced() {
        return hasTracerPid();
    }

    /**
     * 判断应用是否为可调试模式
     *
     * @return true = 是调试模式，false=非调试模式
     */
    public static boolean isDebuggable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit of the application flags; an exception while reading
            // them counts as not debuggable.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 开启守护线程，sleep时间 1秒，不停的获取数据
     */
    public static void startAntiDebugGuard(Context context) {
        // The message is logged before any check has run.
        UtilLog.log(TAG, "非调试模式");
        //应用被标记为可调试时，结束进程
        if (isDebuggable(context)) {
            UtilToast.show("已被动态调试");
            AppApplication.INSTANCE.appExit();
        }
        //开启守护线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop has no exit; an interrupt is printed, and the loop goes on to the next
                // tick.
                while (true) {
                    try {
                        Thread.sleep(1000);

                        //当前进程是否是被调试模式
                        if (Debug.isDebuggerConnected()) {
                            UtilToast.show("已被动态调试");
                            AppApplication.INSTANCE.appExit();
                        } else {
                            UtilLog.log(TAG, "没有被动态调试");
                        }

                        //进程是否被其他进程跟踪
                        if (isBeingTraced()) {
                            UtilToast.show("已被其他恶意进程跟踪");
                            AppApplication.INSTANCE.appExit();
                        } else {
                            UtilLog.log(TAG, "没有被其他恶意进程跟踪");
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "SafeGuardThread").start();


        // This check runs at once on the caller's thread instead of waiting for the first
        // one-second tick.
        if (hasTracerPid()) {
            UtilToast.show("已被其他恶意进程跟踪");
            AppApplication.INSTANCE.appExit();
        }
    }

    public static boolean hasTracerPid() {
        boolean hasTrace = false;
        int pid = Process.myPid(); // 获得当前进程id
        // For example, pid 1234 gives "/proc/1234/status".
        String statusFile = String.format(Locale.US, "/proc/%d/status", pid);
        File rdFil = new File(statusFile);
        try {
            //检测当前进程是否被调试
            BufferedReader reader = new BufferedReader(new FileReader(rdFil));
            String statusInfo;
            while ((statusInfo = reader.readLine()) != null) {
                if (statusInfo.contains("TracerPid")) {
                    //如果TracerPid不为0，则很可能进程被其他进程调试
                    String[] columns = statusInfo.split(":");
                    if (columns.length == 2) {
                        // A value that is not a number throws, is caught below, and the method
                        // then returns false.
                        int value = Integer.parseInt(columns[1].trim());
                        if (value != 0) {
                            hasTrace = true;
                            break;
                        }
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasTrace;
    }
}
