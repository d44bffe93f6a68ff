/*
 * Creates request parameter objects for a URL, one per HTTP method and body style: FormParam,
 * JsonParam or JsonArrayParam for DELETE, PATCH, POST and PUT, and NoBodyParam for GET and HEAD.
 * Every call builds a new object, so nothing is shared between requests.
 */
package unnamed;

import rxhttp.wrapper.annotations.NonNull;
import rxhttp.wrapper.param.FormParam;
import rxhttp.wrapper.param.JsonArrayParam;
import rxhttp.wrapper.param.JsonParam;
import rxhttp.wrapper.param.Method;
import rxhttp.wrapper.param.NoBodyParam;

public final class MethodParamFactory {
    /**
     * The three DELETE variants differ only in the body style of the returned object; the URL is
     * passed through untouched.
     */
    public static FormParam newDeleteForm(@NonNull String url) {
        return new FormParam(url, Method.DELETE);
    }

    public static JsonParam newDeleteJson(@NonNull String url) {
        return new JsonParam(url, Method.DELETE);
    }

    public static JsonArrayParam newDeleteJsonArray(@NonNull String url) {
        return new JsonArrayParam(url, Method.DELETE);
    }

    /**
     * GET and HEAD have no form or JSON variants here, since each is built as a NoBodyParam.
     */
    public static NoBodyParam newGet(@NonNull String url) {
        return new NoBodyParam(url, Method.GET);
    }

    public static NoBodyParam newHead(@NonNull String url) {
        return new NoBodyParam(url, Method.HEAD);
    }

    public static FormParam newPatchForm(@NonNull String url) {
        return new FormParam(url, Method.PATCH);
    }

    public static JsonParam newPatchJson(@NonNull String url) {
        return new JsonParam(url, Method.PATCH);
    }

    public static JsonArrayParam newPatchJsonArray(@NonNull String url) {
        return new JsonArrayParam(url, Method.PATCH);
    }

    /**
     * POST, PUT and PATCH follow the same three-way pattern as DELETE, pairing the URL with their
     * Method constant.
     */
    public static FormParam newPostForm(@NonNull String url) {
        return new FormParam(url, Method.POST);
    }

    public static JsonParam newPostJson(@NonNull String url) {
        return new JsonParam(url, Method.POST);
    }

    public static JsonArrayParam newPostJsonArray(@NonNull String url) {
        return new JsonArrayParam(url, Method.POST);
    }

    public static FormParam newPutForm(@NonNull String url) {
        return new FormParam(url, Method.PUT);
    }

    public static JsonParam newPutJson(@NonNull String url) {
        return new JsonParam(url, Method.PUT);
    }

    public static JsonArrayParam newPutJsonArray(@NonNull String url) {
        return new JsonArrayParam(url, Method.PUT);
    }
}
