// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

/** What a request reads from its parameters. */
public interface IRequest {
    String getUrl();
}
