// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/** A request whose body is a JSON array; add(key, value) adds a one-member object. */
public class JsonArrayParam extends Param implements IJsonArray {
    private final List<Object> body = new ArrayList<>();

    public JsonArrayParam(String url, Method method) {
        super(url, method);
    }

    @Override
    public Param add(Object object) {
        body.add(object);
        return this;
    }

    @Override
    public Param add(String key, Object value) {
        Map<String, Object> member = new LinkedHashMap<>();
        member.put(key, value);
        body.add(member);
        return this;
    }

    @Override
    public Param addAll(JsonArray jsonArray) {
        for (JsonElement element : jsonArray) {
            body.add(element);
        }
        return this;
    }

    /** The object as one element. */
    @Override
    public Param addAll(JsonObject jsonObject) {
        body.add(jsonObject);
        return this;
    }

    @Override
    protected RequestBody getRequestBody() {
        return RequestBody.create(JsonParam.JSON, new Gson().toJson(body));
    }
}
