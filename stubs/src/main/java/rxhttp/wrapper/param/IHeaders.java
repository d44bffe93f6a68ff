// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

/** Request headers; members named as the app's (minified) code calls them. */
public interface IHeaders {
    Param addHeader(String key, String value);

    /** setRangeHeader: bytes from start to end (end -1: to the end). */
    Param a(long start, long end);
}
