// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** A request whose parameters are the members of a JSON object body. */
public class JsonParam extends Param implements IJsonObject {
    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final Map<String, Object> body = new LinkedHashMap<>();

    public JsonParam(String url, Method method) {
        super(url, method);
    }

    @Override
    public Param add(String key, Object value) {
        body.put(key, value);
        return this;
    }

    @Override
    public Param addAll(JsonObject jsonObject) {
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            body.put(entry.getKey(), entry.getValue());
        }
        return this;
    }

    @Override
    protected RequestBody getRequestBody() {
        return RequestBody.create(JSON, new Gson().toJson(body));
    }
}
