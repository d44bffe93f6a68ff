/*
 * File-system contract for sync. Stat, list and the two iterators all take an SdkSyncFsSnapshot,
 * while path removal and local-key bookkeeping take none. Iteration runs forward or in reverse
 * under a directory prefix.
 */
package zallelia;

public interface SdkSyncFs {
    public SyncFileInfo stat(SdkSyncFsSnapshot snapshot, String path) throws Exception;

    public void removePath(String path) throws Exception;

    public void removeLocalKey(String key) throws Exception;

    public void addLocalKey(String key, long size, long modTime) throws Exception;

    public SyncFileInfoArray list(SdkSyncFsSnapshot snapshot, String dir) throws Exception;

    public SdkSyncFsIterator iterator(SdkSyncFsSnapshot snapshot, String dir_prefix);
    public SdkSyncFsIterator reverseIterator(SdkSyncFsSnapshot snapshot, String dir_prefix);
}
