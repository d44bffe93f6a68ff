// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/** A request whose parameters go in a url-encoded form body. */
public class FormParam extends Param {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public FormParam(String url, Method method) {
        super(url, method);
    }

    @Override
    public Param add(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    @Override
    protected RequestBody getRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            builder.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return builder.build();
    }
}
