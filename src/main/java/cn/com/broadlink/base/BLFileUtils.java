/*
 * File names from URLs.
 */
package cn.com.broadlink.base;

public class BLFileUtils {

    /** The last path segment of a URL, without its query: http://h/a/b.bin?x=1 gives b.bin. */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
