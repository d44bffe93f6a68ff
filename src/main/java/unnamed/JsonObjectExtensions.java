/*
 * Adds Gson-parsed or existing JSON to an IJsonObject request body, passing keys and values to its
 * add and addAll methods.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import rxhttp.wrapper.param.IJsonObject;
import rxhttp.wrapper.param.Param;

public final class JsonObjectExtensions {
    /**
     * Text that parses to anything other than a JSON object fails in getAsJsonObject, so arrays
     * and primitives are rejected.
     */
    public static Param addJsonString(IJsonObject iJsonObject, String json) {
        return iJsonObject.addAll(new JsonParser().parse(json).getAsJsonObject());
    }

    public static Param addAll(IJsonObject iJsonObject, JsonObject jsonObject) {
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            iJsonObject.add(entry.getKey(), entry.getValue());
        }
        return (Param) iJsonObject;
    }

    public static Param addJsonValue(IJsonObject iJsonObject, String key, String json) {
        return iJsonObject.add(key, new JsonParser().parse(json));
    }
}
