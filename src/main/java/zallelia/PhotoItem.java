/*
 * fileSize, fileTime and album return long, fileMode int, filePath String, atop FileItem.
 */
package zallelia;

public interface PhotoItem extends zallelia.FileItem {
    long fileSize();
    long fileTime();
    long album();
    int fileMode();
    String filePath();
}
