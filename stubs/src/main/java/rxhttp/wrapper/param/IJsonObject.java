// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

import com.google.gson.JsonObject;

/** A JSON object request body; members named as the app's (minified) code calls them. */
public interface IJsonObject extends IParam {
    /** addAll: each member of the object. */
    Param a(JsonObject jsonObject);
}
