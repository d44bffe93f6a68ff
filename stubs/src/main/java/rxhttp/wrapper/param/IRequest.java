// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

/** What a request reads from its parameters; members named as the app's (minified) code calls them. */
public interface IRequest {
    /** getUrl */
    String e();
}
