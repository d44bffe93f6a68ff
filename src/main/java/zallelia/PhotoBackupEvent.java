/*
 * Callback passed to startBackup and putTimePath; onBackupOk receives two strings.
 */
package zallelia;

public interface PhotoBackupEvent {
    void onBackupOk(String p0, String p1);
}
