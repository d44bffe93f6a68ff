// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** A JSON array request body. */
public interface IJsonArray {
    /** One element. */
    Param add(Object object);

    /** Each element of the array. */
    Param addAll(JsonArray jsonArray);

    /** The object as one element. */
    Param addAll(JsonObject jsonObject);
}
