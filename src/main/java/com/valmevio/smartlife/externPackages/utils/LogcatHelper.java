/*
 * Copies this process's logcat output into a file on a background thread. A single instance,
 * created by the first getInstance call, makes the log directory and records the pid. startDump
 * builds the inner LogDumper, which opens log-xxx.log in PATH_LOGCAT; when the thread runs, it
 * launches the command and writes each non-empty line containing the pid to the file. stopDump
 * clears the running flag so the loop ends at its next line, and the thread's finally block then
 * destroys the process and closes the reader and the file.
 */
package com.valmevio.smartlife.externPackages.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogcatHelper {
    private static LogcatHelper INSTANCE = null;
    private static String       PATH_LOGCAT = "/mnt/sdcard/Download/log";
    private              LogDumper logDumper;
    private              int       mPId;
    
    /**
     * 初始化目录
     */
    public void initLogDir(Context context) {
        // 创建日志文件夹
        File file = new File(PATH_LOGCAT);
        
        // mkdirs also creates any missing parent directories.
        if (!file.exists()) {
            file.mkdirs();
        }
    }
    
    private class LogDumper extends Thread {
        
        private Process process;
        private BufferedReader reader = null;
        /**
         * Cleared by requestStop; the run loop tests it both before and after each readLine.
         */
        private volatile boolean mRunning = true;
        String cmds  = null;
        private String mPID;
        private FileOutputStream out = null;
        
        public LogDumper(String pid, String dir) {
            mPID = pid;
            try {
                // If opening fails, out stays null, and run still reads the output but writes
                // nothing.
                out = new FileOutputStream(new File(dir, "log-" + getFileSuffix() + ".log"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            
            cmds = "logcat" + " " + " | grep \"(" + mPID + ")\"";//打印所有日志信息
        }
        
        public void requestStop() {
            mRunning = false;
        }
        
        public void run() {
            try {
                // The command is launched when the thread runs, not when the dumper is
                // constructed.
                process = Runtime.getRuntime().exec(new String[]{"sh", "-c", cmds});
                InputStreamReader isr = new InputStreamReader(process.getInputStream());
                int bufSize = 1024;
                reader = new BufferedReader(isr, bufSize);
                
                String line = null;
                // readLine blocks until logcat prints a line, so a stop request takes effect only
                // when the next line or the end of the stream arrives.
                while (mRunning && (line = reader.readLine()) != null) {
                    if (!mRunning) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // The pid is matched as a plain substring, so with pid 123 a line containing
                    // 4123 or 1230 is also written.
                    if (out != null && line.contains(mPID)) {
                        out.write((line + "\n").getBytes());
                    }
                }
                
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    out = null;
                }
                
            }
        }
    }
    
    public static LogcatHelper getInstance(Context context) {
        // Only the context from the first call is used.
        if (INSTANCE == null) {
            INSTANCE = new LogcatHelper(context);
        }
        return INSTANCE;
    }
    
    private LogcatHelper(Context context) {
        initLogDir(context);
        
        // 获取当前进程的pid
        mPId = android.os.Process.myPid();
    }
    
    public void startDump() {
        if (logDumper == null) {
            logDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
            // Thread.start may be called only once per dumper, so the dumper is started only when
            // it is created; a repeated call before stopDump keeps the running one.
            logDumper.start();
        }
    }
    
    public void stopDump() {
        if (logDumper != null) {
            logDumper.requestStop();
            // Dropping the reference lets the next startDump create a new thread with a fresh,
            // truncated file.
            logDumper = null;
        }
    }
    
    private String getFileSuffix() {
        return "xxx";
    }
    
}
