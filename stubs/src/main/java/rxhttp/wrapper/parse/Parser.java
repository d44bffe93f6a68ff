// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.parse;

import java.io.IOException;

import okhttp3.Response;

/** Turns a response into the value a request emits. */
public interface Parser<T> {
    T onParse(Response response) throws IOException;
}
