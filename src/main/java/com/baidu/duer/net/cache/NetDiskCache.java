/*
 * Stores Serializable objects or raw bytes as files in one directory, one file per key named by
 * the key's hashCode. An entry counts as expired once its age since the last write passes a limit
 * that depends on whether the device is on Wi-Fi; reads delete expired entries and return null.
 * Writes go through the inner DiskCacheManager, which tracks total bytes, file count and each
 * file's last write time, and evicts the oldest files to stay under the size and count limits.
 * setCachDir must run before any read or write, because the manager starts null. The four read and
 * write methods are synchronized on the NetDiskCache instance.
 */
package com.baidu.duer.net.cache;

import android.content.Context;
import android.util.Log;

import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.utils.CloseUtil;
import com.baidu.duer.net.utils.ExceptionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 磁盘缓存
 */
public class NetDiskCache {

    /**
     * Wi-Fi lifetime in milliseconds: 1000*60*5 = 300000, five minutes; the other-network value
     * below is one hour, 3600000.
     */
    public int CATCHE_TIME_WIFI = 1000 * 60 * 5;
    public int CATCHE_TIME_OTHER = 1000 * 60 * 60;
    /**
     * Byte limit of 50*1024*1024 = 52428800; like MAX_COUNT it is read only when setCachDir builds
     * a new manager.
     */
    public long MAX_SIZE = 1024 * 1024 * 50;
    public int MAX_COUNT = Integer.MAX_VALUE;
    public DiskCacheManager diskCacheManager = null;


    public synchronized void clear() {
        if (diskCacheManager != null) {
            diskCacheManager.clear();
        }
    }

    /**
     * Age is now minus lastModified: a file written six minutes ago is 360000 ms old, expired on
     * Wi-Fi (over 300000) but valid elsewhere (under 3600000). A missing file counts as not
     * expired.
     */
    public boolean isCacheDataFailure(Context context, String name) {
        File data = diskCacheManager.newFile(name);
        if (!data.exists()) {
            return false;
        }
        boolean failure = false;
        long existTime = System.currentTimeMillis() - data.lastModified();
        if (NetCacheUtil.isWifi(context))
            failure = existTime > CATCHE_TIME_WIFI;
        else
            failure = existTime > CATCHE_TIME_OTHER;
        return failure;
    }

    public boolean isExistDataCache(String name) {
        boolean exist = false;
        File data = diskCacheManager.newFile(name);
        if (data.exists()) {
            exist = true;
        }
        return exist;
    }

    /**
     * Same flow as readObject but returns the raw file content; any read error deletes the file,
     * so the next read misses instead of failing again.
     */
    public synchronized byte[] readBytes(Context context, String name) {
        byte[] data = null;
        File value = diskCacheManager.newFile(name);
        if (!isExistDataCache(name))
            return null;
        if (!isCacheDataFailure(context, name)) {
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(value, "r");
                // The buffer is sized from the file length and filled with a single read call.
                data = new byte[(int) raf.length()];
                raf.read(data);
            } catch (Exception e) {
                if (NetTool.getInstance().isDebug()) Log.e("NET_NetDiskCache", ExceptionUtil.getExceptionMsg(e));
                value.delete();
                data = null;
            }finally {
                CloseUtil.close(raf);
            }
        } else {
            value.delete();
        }
        return data;
    }

    /**
     * 读取磁盘数据
     *
     * @param name
     * @return
     */
    public synchronized Serializable readObject(Context context, String name) {
        Serializable seri = null;
        File data = diskCacheManager.newFile(name);
        // A missing file returns null before the expiry check runs.
        if (!isExistDataCache(name))
            return null;
        if (!isCacheDataFailure(context, name)) {
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(data);
                ois = new ObjectInputStream(fis);
                seri = (Serializable) ois.readObject();
            } catch (FileNotFoundException e) {
            } catch (Exception e) {
                if (NetTool.getInstance().isDebug()) Log.e("NET_NetDiskCache", ExceptionUtil.getExceptionMsg(e));
                seri = null;
                // An InvalidClassException means the stored class no longer matches the loaded
                // one, so the file can never be read and is deleted; other errors leave the file
                // in place.
                if (e instanceof InvalidClassException)
                    diskCacheManager.removeFile(data);
            } finally {
                CloseUtil.close(fis);
                CloseUtil.close(ois);
            }
        } else {
            // An expired entry is deleted, so the next read misses at once.
            diskCacheManager.removeFile(data);
        }
        return seri;

    }

    public synchronized void saveBytes(byte[] data, String name) {
        FileOutputStream fios = null;
        File value = diskCacheManager.newFile(name);
        // forget must run before the stream truncates the file, because it subtracts the file's
        // current length from the tracked size.
        diskCacheManager.forget(value);
        try {
            fios = new FileOutputStream(value);
            fios.write(data);
            fios.flush();
        } catch (Exception e) {
            if (NetTool.getInstance().isDebug()) Log.e("NET_NetDiskCache", ExceptionUtil.getExceptionMsg(e));
        } finally {
            CloseUtil.close(fios);
            // put runs even when the write failed and registers whatever length the file ended
            // with.
            diskCacheManager.put(value);
        }
    }


    /**
     * 写入data
     *
     * @param data
     * @param name
     */
    public synchronized void saveObject(Serializable data, String name) {
        File value = diskCacheManager.newFile(name);
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean saved = false;
        // Drops the old copy's size and count while the file still has its old length.
        diskCacheManager.forget(value);
        try {
            fos = new FileOutputStream(value);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(data);
            oos.flush();
            saved = true;
        } catch (Exception e) {
            if (NetTool.getInstance().isDebug()) Log.e("NET_NetDiskCache", ExceptionUtil.getExceptionMsg(e));
        } finally {
            CloseUtil.close(oos);
            CloseUtil.close(fos);
            // A failed write deletes the partial file instead of registering it, so a later
            // readObject does not hit a truncated stream.
            if (saved) {
                diskCacheManager.put(value);
            } else {
                diskCacheManager.removeFile(value);
            }
        }

    }

    /**
     * 设置缓存路径
     *
     * @param file
     */
    public void setCachDir(File file) {
        // Creates a manager with the current MAX_SIZE and MAX_COUNT; the old tracking is dropped
        // and rebuilt by scanning the directory.
        diskCacheManager = new DiskCacheManager(file, MAX_SIZE, MAX_COUNT);
    }

    /**
     * 设置其他网络下缓存有效时间
     *
     * @param time
     */
    public void setCacheTime_Other(int time) {
        CATCHE_TIME_OTHER = time;
    }

    /**
     * 设置在wifi下缓存有效时间
     *
     * @param time
     */
    public void setCacheTime_Wifi(int time) {
        CATCHE_TIME_WIFI = time;
    }

    /**
     * Holds the eviction bookkeeping: an approximate byte total and file count for the directory,
     * plus a map from each tracked file to its last write time that decides which file goes first.
     */
    public class DiskCacheManager {
        /**
         * Synchronized map; iterating it still needs an explicit lock on the map, as removeNext
         * takes.
         */
        public final Map<File, Long> lastUsageDates = Collections.synchronizedMap(new HashMap<File, Long>());
        public final long sizeLimit;
        public final int countLimit;
        public final AtomicLong cacheSize;
        public final AtomicInteger cacheCount;
        public File cacheDir;

        private DiskCacheManager(File cacheDir, long sizeLimit, int countLimit) {
            this.cacheDir = cacheDir;
            this.sizeLimit = sizeLimit;
            this.countLimit = countLimit;
            cacheSize = new AtomicLong();
            cacheCount = new AtomicInteger();
            // The scan runs on its own thread, so size and count read as zero until it finishes
            // and are then overwritten with the totals found.
            calculateCacheSizeAndCacheCount();
        }

        /**
         * 在新建缓存管理器时计算缓存大小和缓存文件数
         */
        private void calculateCacheSizeAndCacheCount() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int size = 0;
                    int count = 0;
                    File[] cachedFiles = cacheDir.listFiles();
                    if (cachedFiles != null) {
                        for (File cachedFile : cachedFiles) {
                            size += calculateSize(cachedFile);
                            count += 1;
                            // Existing files are ranked by modification time, which put sets to
                            // the write time, so eviction order carries over when the manager is
                            // rebuilt.
                            lastUsageDates.put(cachedFile, cachedFile.lastModified());
                        }
                        cacheSize.set(size);
                        cacheCount.set(count);
                    }
                }
            }).start();
        }

        /**
         * 计算文件的大小
         *
         * @param file
         * @return
         */
        private long calculateSize(File file) {
            return file.length();
        }

        /**
         * 清除缓存
         */
        private void clear() {
            // Resets the tracking map and byte total, then deletes every file in the directory.
            lastUsageDates.clear();
            cacheSize.set(0);
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }

        /**
         * 获取缓存文件
         *
         * @param key
         * @return
         */
        private File get(String key) {
            return newFile(key);
        }

        /**
         * 创建文件
         *
         * @param key
         * @return
         */
        private File newFile(String key) {
            // Keys with the same hashCode map to the same file and so overwrite each other.
            return new File(cacheDir, key.hashCode() + "");
        }

        /**
         * 保存缓存文件
         *
         * @param file
         */
        private void put(File file) {
            // First makes room by count: each pass evicts the oldest file and lowers the count by
            // one, until adding this file stays within countLimit.
            int curCacheCount = cacheCount.get();
            while (curCacheCount + 1 > countLimit) {
                long freedSize = removeNext();
                cacheSize.addAndGet(-freedSize);
                curCacheCount = cacheCount.addAndGet(-1);
            }
            cacheCount.addAndGet(1);
            // Then by size: with the 52428800 limit and 52000000 bytes tracked, a 1000000-byte
            // file evicts oldest files until the total is at most 51428800; the loop stops early
            // if nothing is left to evict.
            long valueSize = calculateSize(file);
            long curCacheSize = cacheSize.get();
            while (curCacheSize + valueSize > sizeLimit) {
                if (lastUsageDates.isEmpty()) {
                    break;
                }
                long freedSize = removeNext();
                curCacheSize = cacheSize.addAndGet(-freedSize);
            }
            cacheSize.addAndGet(valueSize);
            Long currentTime = System.currentTimeMillis();
            // Stamping the file with now keeps its modification time equal to the map value, which
            // drives both expiry and eviction order; reads do not update it, so eviction follows
            // write order.
            file.setLastModified(currentTime);
            lastUsageDates.put(file, currentTime);
        }

        /**
         * 移除已登记缓存文件的大小和数量统计
         *
         * @param file
         */
        private void forget(File file) {
            // Only a tracked file adjusts the totals, so forgetting a new or unknown file changes
            // nothing.
            if (lastUsageDates.remove(file) != null) {
                cacheSize.addAndGet(-calculateSize(file));
                cacheCount.addAndGet(-1);
            }
        }

        /**
         * 删除指定缓存文件
         *
         * @param key
         * @return
         */
        private boolean remove(String key) {
            // Returns false when the delete fails, and the map entry then stays.
            File file = get(key);
            if (file.delete()) {
                lastUsageDates.remove(file);
                return true;
            }
            return false;
        }

        /**
         * 删除文件
         *
         * @param file
         * @return
         */
        private boolean removeFile(File file) {
            // A file that does not exist counts as removed and returns true.
            if (file.exists()) {// 判断文件是否存在
                if (file.delete()) {
                    lastUsageDates.remove(file);
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        }

        /**
         * 删除最近最少使用的缓存
         *
         * @return
         */
        private long removeNext() {
            if (lastUsageDates.isEmpty()) {
                return 0;
            }
            Long oldestUsage = null;
            File mostLongUsedFile = null;
            Set<Map.Entry<File, Long>> entries = lastUsageDates.entrySet();
            // Iterating a view of a synchronized map must hold the map's own lock.
            synchronized (lastUsageDates) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (mostLongUsedFile == null) {
                        mostLongUsedFile = entry.getKey();
                        oldestUsage = entry.getValue();
                    } else {
                        Long lastValueUsage = entry.getValue();
                        if (lastValueUsage < oldestUsage) {
                            oldestUsage = lastValueUsage;
                            mostLongUsedFile = entry.getKey();
                        }
                    }
                }
            }
            // Size is read before deletion, since a deleted file reports zero length; the caller
            // subtracts the returned size whether or not the delete succeeds.
            long fileSize = calculateSize(mostLongUsedFile);
            if (mostLongUsedFile.delete()) {
                // A file that could not be deleted stays in the map and may be picked again.
                lastUsageDates.remove(mostLongUsedFile);
            }
            return fileSize;
        }

    }

}
