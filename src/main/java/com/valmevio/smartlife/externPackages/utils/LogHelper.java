/*
 * Keeps one process-wide LogHelper that picks a log directory and, once write permission is found,
 * lets callers append lines to a file in that directory. The constructor runs initLogDir and
 * records the process id. startDump then creates the inner LogDumper, which opens log-ccdt.log in
 * that directory and builds a logcat command filtered by the pid, and starts it as a thread.
 * writeLog passes a line to the dumper's file stream. stopDump clears the running flag and drops
 * the dumper, so a later startDump builds a new one.
 */
package com.valmevio.smartlife.externPackages.utils;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.baidu.dueros.common.permission.PermissionHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogHelper {
    private              String TAG      = "UtilsModule";
    /**
     * Starting value only: initLogDir replaces it with the external storage root when storage is
     * mounted, and with the app's files directory otherwise.
     */
    private static       String logDir   = "/mnt/sdcard/Download/log";
    private static       LogHelper Instance = null;
    private              int    pid;
    private              LogDumper logDumper = null;
    /**
     * Set only by initLogDir when write permission is held; until then startDump does nothing
     * except log an error.
     */
    private        boolean initialized = false;
    
    private class LogDumper extends Thread {
        private Process process;
        private BufferedReader reader = null;
        private boolean running = true;
        private String pidFilter, command = null;
        private FileOutputStream output = null;
        
        public LogDumper(String pid, String dir) {
            pidFilter = pid;
            try {
                Log.d(TAG, "new FileOutputStream");
                // If opening fails, output stays null and every writeLine call only logs an error.
                output = new FileOutputStream(new File(dir, "log-ccdt.log"));
                Log.d(TAG, "new FileOutputStream. out: " + output);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            
            // The pid is wrapped in parentheses in the grep pattern; for pid 1234 the command is
            // logcat  | grep "(1234)".
            command = "logcat  | grep \"(" + pidFilter + ")\"";//打印所有日志信息
        }
        
        public void writeLine(String log) {
            if (output != null) {
                try {
                    // Each line gets a trailing newline and is encoded with the platform default
                    // charset; if the write fails, the error is printed and the line is lost.
                    output.write((log + '\n').getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "handler(out) is null");
            }
        }
        
        public void requestStop() {
            running = false;
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        public void run() {
        
        }
    }
    
    public static LogHelper getInstance(Context context) {
        // Only the context passed on the first call is used for the directory and permission
        // check; later calls ignore their context.
        if (Instance == null) {
            Instance = new LogHelper(context);
        }
        return Instance;
    }
    
    /**
     * Returns the existing instance, or null if there is none, and never creates one; the context
     * argument is not used.
     */
    public static LogHelper peekInstance(Context context) {
        return Instance;
    }
    
    public void initLogDir(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //获取SD卡状态
            logDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            logDir = context.getFilesDir().getAbsolutePath();
        }
        
        // The directory is chosen before this check, so logDir changes even when permission is
        // missing; only initialized and the mkdirs call depend on the permission.
        boolean hasPermission = PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasPermission) {
            Log.w(TAG, "no write permission");
        } else {
            Log.d(TAG, "已有写文件权限");
            initialized = true;
    
            Log.d(TAG, "PATH_LOGCAT: " + logDir);
            File file = new File(logDir);
            Log.d(TAG, "file: " + file);
    
            if (!file.exists()) {
                Log.d(TAG, "file not exists: ");
                file.mkdirs();
            }
        }
    }
    
    private LogHelper(Context context) {
        initLogDir(context);
        pid = android.os.Process.myPid();//获取当前进程的id
    }

    public void startDump() {
        if (initialized) {
            if (logDumper == null) {
                logDumper = new LogDumper(String.valueOf(pid), logDir);

                // A Thread can be started only once, so the dumper is started only when it is
                // created; a repeated call before stopDump keeps the running one.
                logDumper.start();
            }
        }
        else {
            Log.e(TAG, "not init");
        }
    }
    
    public void writeLog(String log) {
        // Lines are silently dropped while no dumper exists, which means before startDump or after
        // stopDump.
        if (logDumper != null) {
            logDumper.writeLine(log);
        }
    }
    
    public void stopDump() {
        if (logDumper != null) {
            logDumper.requestStop();
            // Clearing the reference makes the next startDump create a fresh thread and file
            // stream. FileOutputStream is opened without append, so the file starts empty again.
            logDumper = null;
        }
    }
    
    private String getFileSuffix() {
        
        return "xxx";
    }
}
