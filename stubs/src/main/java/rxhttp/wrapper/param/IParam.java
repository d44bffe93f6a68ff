// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

/** Request parameters. */
public interface IParam {
    /** One parameter. */
    Param add(String key, Object value);

    /** An object carried with the request under its type. */
    Param tag(Class<?> type, Object tag);
}
