// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/** Turns a response body into an object of the given type. */
public interface IConverter {
    <T> T convert(ResponseBody body, Type type, boolean needDecodeResult) throws IOException;
}
