/*
 * A read view of a synced file system that SdkSyncFs reads through; close releases it.
 */
package zallelia;

public interface SdkSyncFsSnapshot {
    public void close() throws Exception;
}
