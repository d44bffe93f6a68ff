/*
 * Keeps one process-wide disk cache of Serializable values and runs cache reads and writes on a
 * four-thread pool. The constructor takes the directory from NetConfig, else the app's external
 * cache directory, else its internal one, and hands it to a NetDiskCache, which does all file
 * work. Each asynchronous read is tracked as a TaskItem in futureList, so a new read for the same
 * tag or URL cancels the older one. Results reach the caller through ReadCacheDataCallBack, posted
 * via OkHttpUtils' delivery. The synchronous put and get methods skip the pool and call
 * NetDiskCache on the calling thread.
 */
package com.baidu.duer.net.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.config.NetConfig;
import com.baidu.duer.net.utils.ExceptionUtil;
import com.baidu.duer.net.utils.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 磁盘缓存管理类
 *
 */
@SuppressWarnings("rawtypes")
public class NetCachManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    public static volatile NetCachManager instance;

    public NetDiskCache diskCache = null;

    public String dirCachePath;

    public Context mcontext = null;

    /**
     * Replaced with a fresh four-thread pool by cancelAllTask, so code must not hold on to the old
     * executor reference.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Copy-on-write so cancelTask can remove entries while iterating without a
     * ConcurrentModificationException; holds one TaskItem per read started by getSerial.
     */
    public CopyOnWriteArrayList<TaskItem> futureList;

    /**
     * Written into a tracked Message's arg1 when its task is cancelled, marking it for whoever
     * reads that Message.
     */
    public final static int TASK_CANCEL_TAG = -100;

    public NetCachManager() {
        futureList = new CopyOnWriteArrayList<TaskItem>();
        mcontext = NetTool.getInstance().getContext();
        diskCache = new NetDiskCache();
        dirCachePath = NetConfig.getCacheDir();
        if (null == dirCachePath) {
            dirCachePath = getDefaultCachDir();
        }
        diskCache.setCachDir(new File(dirCachePath));
    }

    @TargetApi(8)
    private String getDefaultCachDir() {
        // getExternalCacheDir returns null when external storage is unavailable, and in that case
        // the internal cache directory is used.
        File externalCacheDir = NetTool.getInstance().getContext().getExternalCacheDir();
        String externalCachedDir = externalCacheDir != null ? externalCacheDir.getPath()
                : NetTool.getInstance().getContext().getCacheDir().getPath();
        return externalCachedDir;
    }

    public static NetCachManager getInstance() {
        if (instance == null) {
            synchronized (NetCachManager.class) {
                if (instance == null) {
                    instance = new NetCachManager();
                }
            }
        }
        return instance;
    }

    /**
     * A value that is not Serializable fails the cast with ClassCastException, which is caught and
     * logged only in debug mode, so nothing is written.
     */
    public void asyn_putObject(final String name, final Object data) {
        try {
            Serializable seri = (Serializable) data;
            asyn_putSerializable(name, seri);
        } catch (Exception e) {
            if (NetTool.getInstance().isDebug()) Log.e("Net_CachManager", ExceptionUtil.getExceptionMsg(e));
        }
    }

    public void asyn_putSerializable(final String name, final Serializable data) {
        // Returns at once and the write runs later on a pool thread, so a getString right after
        // may not see it yet.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                diskCache.saveObject(data, name);
            }
        });
    }

    public void asyn_putString(final String name, final String data) {
        asyn_putSerializable(name, data);
    }

    /**
     * 取消所有任务
     */
    public void cancelAllTask() {
        try {
            // shutdownNow interrupts running reads and drops queued ones; the pool is then
            // recreated so later calls still have an executor.
            if (!executor.isShutdown()) {
                executor.shutdownNow();
            }
            futureList.clear();
            executor = Executors.newFixedThreadPool(4);
        } catch (Exception e) {
        }
    }

    /**
     * 取消任务
     *
     * @param tag
     */
    public void cancelTask(final String tag) {
        cancelTask(tag, 0);
    }

    public void clear() {
        diskCache.clear();
    }

    /**
     * The URL's hashCode serves as the task id, so a request for the same URL under any tag also
     * cancels the earlier read.
     */
    public void getSerial(final String tag, final String url, final ReadCacheDataCallBack callBack) {
        //取消上次任务
        cancelTask(tag, url.hashCode());
        //添加进任务队列
        final TaskItem item = new TaskItem(tag, url.hashCode());
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; readObject returns null for a missing, expired or
                // unreadable entry, and that null is still delivered to the callback.
                final Serializable data = diskCache.readObject(mcontext, url);
                // The callback is posted through OkHttpUtils' delivery instead of being called on
                // the pool thread.
                OkHttpUtils.getInstance().getDelivery().post(new Runnable() {

                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.returnCacheData(data);
                        }
                    }
                });
            }
        };
        // The Future is stored so cancelTask can interrupt this read if another request for the
        // same tag or URL arrives first.
        Future future = executor.submit(task);
        item.setFuture(future);
        futureList.add(item);
    }

    public String getString(final String url) {
        // Reads on the calling thread and throws ClassCastException if the entry under this key
        // holds an object that is not a String.
        return (String) diskCache.readObject(mcontext, url);
    }


    /**
     * Writes on the calling thread; NetDiskCache's write methods are synchronized, so this waits
     * for any pool write in progress.
     */
    public void putSerializable(final String name, final Serializable data) {
        diskCache.saveObject(data, name);
    }

    public void putString(final String name, final String data) {
        putSerializable(name, data);
    }


    /**
     * 设置缓存路径（位于SD卡根路径下），如传入qqmusic/picture，
     * 则最终路径为 根路径 + qqmusic/picture
     *
     * @param path 路径
     */
    public void setCachDir(String path) {
        String rootPath = FileUtils.getSDRootPath();
        String filePath = null;
        // Without an SD root the stored path is cleared and the disk cache keeps its current
        // directory.
        if (rootPath == null) {
            NetConfig.putCacheDir(null);
            return;
        } else if (path.startsWith(File.separator)) {
            // Strips one leading and one trailing separator, so "/qqmusic/picture/" becomes
            // "qqmusic/picture" before it is appended to the root path.
            path = path.substring(1, path.length());
        }
        if (path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        filePath = rootPath + path;
        // The directory is reused if present, else created; only then is it stored and a new
        // DiskCacheManager built for it, which restarts size and count tracking from a scan of
        // that directory.
        if (FileUtils.isFileExist(filePath)) {
            NetConfig.putCacheDir(filePath);
            diskCache.setCachDir(new File(filePath));
        } else if (FileUtils.createSDDir(filePath)) {
            NetConfig.putCacheDir(filePath);
            diskCache.setCachDir(new File(filePath));
        } else {
            NetConfig.putCacheDir(null);
        }
    }

    /**
     * 设置其他网络下缓存有效时间
     *
     * @param time
     */
    public void setCach_Other_Time(int time) {
        // Times are in milliseconds and are compared with a file's age since its last write.
        diskCache.setCacheTime_Other(time);
    }

    /**
     * 设置在wifi下缓存有效时间
     *
     * @param time
     */
    public void setCach_Wifi_Time(int time) {
        diskCache.setCacheTime_Wifi(time);
    }

    /**
     * 回调读取缓存数据接口
     */
    public interface ReadCacheDataCallBack {
        abstract void returnCacheData(Object result);
    }

    /**
     * One asynchronous read: tag is the caller's label, utag the URL hash, future the pool task
     * and message an optional Message flagged on cancel.
     */
    public class TaskItem {
        public String tag;
        public int utag;
        public Future future;
        public Message message;

        public TaskItem(String tag, int utag) {
            this.utag = utag;
            this.tag = tag;
        }

        public void setFuture(Future future) {
            this.future = future;
        }

        public void setMessage(Message message) {
            this.message = message;
        }
    }

    /**
     * 取消任务
     *
     * @param tag
     * @param utag
     */
    public void cancelTask(final String tag, final int utag) {
        // An entry matches on either the URL hash or the tag; a matching entry without a Future is
        // flagged but stays in the list.
        if (futureList.size() > 0) {
            for (TaskItem item : futureList) {
                try {
                    if (item.utag == utag || item.tag.equals(tag)) {
                        if (item.message != null) {
                            item.message.arg1 = TASK_CANCEL_TAG;
                        }
                        if (item.future != null) {
                            item.future.cancel(true);
                            // Removing inside the loop works because the copy-on-write iterator
                            // walks a snapshot.
                            futureList.remove(item);
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    }

}
