// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/** A GET or HEAD request: its parameters go in the query. */
public class NoBodyParam extends Param {
    private final Map<String, Object> query = new LinkedHashMap<>();

    public NoBodyParam(String url, Method method) {
        super(url, method);
    }

    @Override
    public Param add(String key, Object value) {
        query.put(key, value);
        return this;
    }

    @Override
    protected RequestBody getRequestBody() {
        return null;
    }

    @Override
    protected HttpUrl getHttpUrl() {
        HttpUrl.Builder builder = super.getHttpUrl().newBuilder();
        for (Map.Entry<String, Object> entry : query.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return builder.build();
    }
}
