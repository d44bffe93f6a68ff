// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

import rxhttp.wrapper.entity.UpFile;

/** Files added to a form upload; members named as the app's (minified) code calls them. */
public interface IFile {
    /** addFile(key, path) */
    Param b(String key, String filePath);

    /** addFile(upFile) */
    Param a(UpFile upFile);

    /** addFile(key, value, path) */
    Param a(String key, String value, String filePath);
}
