// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

/** The HTTP methods a request can use. */
public enum Method {
    GET, HEAD, POST, PUT, PATCH, DELETE;

    public boolean isGet() {
        return this == GET;
    }
}
