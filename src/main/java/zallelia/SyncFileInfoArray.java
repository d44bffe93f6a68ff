/*
 * The entries of a folder that SdkSyncFs.list returns (a Go interface).
 */
package zallelia;

public interface SyncFileInfoArray {
}
