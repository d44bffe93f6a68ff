package zallelia;

public interface SyncFileInfo extends GetLocalKey {
	public String key();
	public String filePath();

	public boolean hasLocal();
	public boolean hasRemote();
	public String fileName();
	public long fileSize();
	public long modTime();
	@Override
	public String getLocalKey();
	public long mode();
	public boolean isDir();
	public long album();
}
