// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** A JSON array request body; members named as the app's (minified) code calls them. */
public interface IJsonArray {
    /** One element. */
    Param add(Object object);

    /** addAll: each element of the array. */
    Param a(JsonArray jsonArray);

    /** addAll: the object as one element. */
    Param a(JsonObject jsonObject);
}
