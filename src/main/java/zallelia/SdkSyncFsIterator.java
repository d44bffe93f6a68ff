/*
 * A walk over the paths under a prefix that SdkSyncFs.iterator and reverseIterator return (a Go
 * interface).
 */
package zallelia;

public interface SdkSyncFsIterator {
}
