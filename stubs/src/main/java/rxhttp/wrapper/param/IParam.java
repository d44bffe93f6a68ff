// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

/** Request parameters; members named as the app's (minified) code calls them. */
public interface IParam {
    /** add: one parameter. */
    Param a(String key, Object value);

    /** tag: an object carried with the request under its type. */
    Param a(Class<?> type, Object tag);
}
