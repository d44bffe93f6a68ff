/*
 * Cursor over PhotoBackupItem entries that is also an SdkSyncFsSnapshot, so it can be passed
 * wherever a snapshot is expected.
 */
package zallelia;

public interface SdkPhotoReadonlyOperator extends SdkSyncFsSnapshot {
	public PhotoBackupItem entry();
	public boolean next();
	@Override
	public void close() throws Exception;
}
