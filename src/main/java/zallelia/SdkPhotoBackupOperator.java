/*
 * Extends the read-only photo cursor with completion handling and with readIterator, which returns
 * a separate read-only cursor. Both interfaces are also SdkSyncFsSnapshot.
 */
package zallelia;

public interface SdkPhotoBackupOperator extends SdkPhotoReadonlyOperator, SdkSyncFsSnapshot {
	@Override
	public PhotoBackupItem entry();
	@Override
	public boolean next();
	@Override
	public void close() throws Exception;

	public boolean isDone();
	public void markDone(String jobKey, boolean deleteResource, String err) throws Exception;
	public void done(long limit, String jobKey);

	public SdkPhotoReadonlyOperator readIterator();
}
