/*
 * Appends values to an IJsonArray request body, parsing JSON text with Gson where needed; the loop
 * helpers add one element at a time and return the same object cast to Param.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;

import rxhttp.wrapper.param.IJsonArray;
import rxhttp.wrapper.param.Param;

public final class JsonArrayExtensions {
    public static Param addAll(IJsonArray iJsonArray, List<?> list) {
        for (Object item : list) {
            iJsonArray.add(item);
        }
        return (Param) iJsonArray;
    }

    /**
     * Malformed text makes the Gson parser throw before anything is added.
     */
    public static Param addJsonString(IJsonArray iJsonArray, String json) {
        return iJsonArray.add(new JsonParser().parse(json));
    }

    /**
     * A parsed array or object goes to addAll, while anything else, such as a number or string, is
     * added as a single element.
     */
    public static Param addJsonAny(IJsonArray iJsonArray, String json) {
        JsonElement element = new JsonParser().parse(json);
        if (element.isJsonArray()) {
            return iJsonArray.addAll(element.getAsJsonArray());
        }
        if (element.isJsonObject()) {
            return iJsonArray.addAll(element.getAsJsonObject());
        }
        return iJsonArray.add(element);
    }

    public static Param addJsonArray(IJsonArray iJsonArray, JsonArray jsonArray) {
        for (JsonElement element : jsonArray) {
            iJsonArray.add(element);
        }
        return (Param) iJsonArray;
    }
}
