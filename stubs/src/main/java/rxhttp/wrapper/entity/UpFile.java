// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.entity;

/** A file to upload under a form key, with an optional file name value. */
public class UpFile {
    private final String key;
    private final String filePath;
    private String value;

    public UpFile(String key, String filePath) {
        this.key = key;
        this.filePath = filePath;
    }

    public String getKey() {
        return key;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
