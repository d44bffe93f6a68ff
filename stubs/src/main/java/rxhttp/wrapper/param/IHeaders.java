// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

/** Request headers. */
public interface IHeaders {
    Param addHeader(String key, String value);

    /** Bytes from start to end (end -1: to the end). */
    Param setRangeHeader(long start, long end);
}
