/*
 * Entry point whose state lives on the native side: the four-argument constructor hands a
 * SdkConfig, ProductChannel, StateChange and KVDB to __NewZalleLia and keeps the returned
 * reference. Every other operation is a native call, and those declared with throws Exception
 * surface native failures as Java exceptions. Backup work flows through the types defined
 * alongside: PathArray, PhotoItemIter and PhotoBackupEvent go in, while BackupState, LoginResult
 * and backup operators come out.
 */
package zallelia;

import go.Seq;

public final class ZalleLia implements Seq.Proxy, SdkSyncFsSnapshot {
    static {
        Zallelia.touch();
    }

    public final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps a reference that go.Seq already holds instead of creating a new native object.
     */
    public ZalleLia(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public ZalleLia(SdkConfig p0, ProductChannel p1, StateChange p2, KVDB p3) { this.refnum = __NewZalleLia(p0, p1, p2, p3); Seq.trackGoRef(refnum, this); }

    public static native int __NewZalleLia(SdkConfig p0, ProductChannel p1, StateChange p2, KVDB p3);

    public native String version();

    public native String apiAddr();

    public native boolean isLocalOnline();

    public native void useWifi(boolean p0) throws Exception;

    public native void logout();

    /**
     * Declared by a supertype; the implementation here is native and may throw.
     */
    @Override
    public native void close() throws Exception;

    public native boolean isTargetConnected(String p0);

    public native void switchOn() throws Exception;

    public native void switchOff() throws Exception;

    public native void initBackup(String p0, String p1, String p2, String p3) throws Exception;

    public native String startBackup(String p0, PhotoBackupEvent p1) throws Exception;

    public native SdkSyncFsSnapshot getSnapshot() throws Exception;

    public native SdkSyncFs photoLocalTimeFs() throws Exception;

    public native SdkSyncFs photoRemoteTimeFs() throws Exception;

    public native RemoteState remoteState(String p0, String p1) throws Exception;

    public native long lastUpdatedAlbumTick(String p0, String p1) throws Exception;

    public native SdkSyncFs remoteTimeFs(String p0, String p1) throws Exception;

    public native void fetchAlbum(String p0, String p1, boolean p2) throws Exception;

    public native TimePathResult putTimePath(String p0, String p1, PhotoBackupEvent p2, SdkPhotoBackupOperator p3) throws Exception;

    public native BackupState backupState() throws Exception;

    public native LoginResult sessionLogin(String p0, String p1) throws Exception;

    public native String getDeviceToken(String p0, String p1) throws Exception;

    /**
     * The returned operator is what putTimePath and updateSelectedPaths take as their last
     * argument.
     */
    public native SdkPhotoBackupOperator createBackupOperator(PhotoItemIter p0, boolean p1) throws Exception;

    public native long updateSelectedPaths(PathArray p0, SdkPhotoBackupOperator p1) throws Exception;

    public native void resetBackup(String p0) throws Exception;

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ZalleLia").append("{");
        return b.append("}").toString();
    }

    /**
     * Reads no fields, so any two ZalleLia instances compare equal regardless of refnum.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ZalleLia)) {
            return false;
        }
        ZalleLia that = (ZalleLia)o;
        return true;
    }

    /**
     * Hashing an empty array always yields 1, which matches equals treating all instances as
     * equal.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }
}
