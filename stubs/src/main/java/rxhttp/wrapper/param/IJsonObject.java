// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

import com.google.gson.JsonObject;

/** A JSON object request body. */
public interface IJsonObject extends IParam {
    /** Each member of the object. */
    Param addAll(JsonObject jsonObject);
}
