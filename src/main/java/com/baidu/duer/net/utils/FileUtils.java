/*
 * Wraps java.io.File and Android external storage calls used to save data to the SD card.
 * write2SDFromInput is the main path. It creates the directory, then the file, then copies the
 * stream in 1024-byte chunks. The synchronized helpers it calls share the same class lock, so the
 * whole sequence runs under one monitor. getSDRootPath checks the mount state before it reads the
 * storage directory.
 */
package com.baidu.duer.net.utils;

import android.os.Environment;
import android.util.Log;

import com.baidu.duer.net.NetTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */

public class FileUtils {


    /**
     * 在SD卡上创建目录
     */
    public synchronized static boolean createSDDir(final String dirName) {
        File dir = new File(dirName);
        // mkdirs returns false when the directory already exists, so the result is taken from
        // exists() instead. True means the directory is present, whether or not it was just
        // created.
        dir.mkdirs();
        return dir.exists();
    }

    /**
     * 删除目录下的文件
     */
    public static void deleteFile(String path){
        File file = new File(path);
        if (file.exists()){
            // Only direct children are deleted, and the directory itself stays. listFiles returns
            // null for a non-directory or on an I/O error. Subdirectories that are not empty fail
            // to delete and are left in place.
            File[] files = file.listFiles();
            if (files != null){
                for (File f : files){
                    f.delete();
                }
            }
        }
    }

    /**
     * 文件是否存在
     */
    public static boolean isFileExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 在SD卡上创建文件
     */
    public synchronized static File createSDFile(final String fileName) throws IOException {

        File file = new File(fileName);
        // The boolean from createNewFile is ignored, so an existing file is returned as is. The
        // FileOutputStream opened later then truncates it.
        file.createNewFile();
        return file;


    }

    /**
     * 判断SD卡是否可用
     */
    public static boolean isSDExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取SD根目录
     */
    public static String getSDRootPath() {
        if (!isSDExist()) {
            return null;
        }

        String rootPath = Environment.getExternalStorageDirectory().getPath();
        // Adds a trailing separator so callers can append a file or folder name directly.
        if (!rootPath.endsWith(File.separator)) {
            rootPath += File.separator;
        }
        return rootPath;
    }

    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public synchronized static File write2SDFromInput(final String path, final String fileName, final InputStream input) {
        File file = null;
        FileOutputStream output = null;
        // path and fileName are joined with no separator, so path must end with one: "dir/" plus
        // "x.bin" gives "dir/x.bin".
        try {
            //创建文件夹
            createSDDir(path);
            //创建文件
            file = createSDFile(path + fileName);
            //保存文件
            output = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            int len = 0;
            while ((len = input.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (Exception e) {
            if (file != null) {
                file.delete();
                file = null;
            }
            if (NetTool.getInstance().isDebug()){
                Log.e("Net_FileUtils",ExceptionUtil.getExceptionMsg(e));
            }
        } finally {
            // Only the output stream is closed; the input stays open and remains the caller's to
            // close.
            CloseUtil.close(output);
        }
        return file;
    }
}
