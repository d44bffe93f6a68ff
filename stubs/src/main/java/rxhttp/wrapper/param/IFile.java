// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

import rxhttp.wrapper.entity.UpFile;

/** Files added to a form upload. */
public interface IFile {
    Param addFile(String key, String filePath);

    Param addFile(UpFile upFile);

    Param addFile(String key, String value, String filePath);
}
