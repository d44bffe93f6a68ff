// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.param;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/** One request's URL, method, headers and tags; subclasses add the parameters and the body. */
public abstract class Param implements IParam, IRequest {
    private String url;
    private final Method method;
    private final Headers.Builder headers = new Headers.Builder();
    private final Map<Class<?>, Object> tags = new LinkedHashMap<>();

    protected Param(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public Param setUrl(String url) {
        this.url = url;
        return this;
    }

    public Param addHeader(String key, String value) {
        headers.add(key, value);
        return this;
    }

    @Override
    public Param tag(Class<?> type, Object tag) {
        tags.put(type, tag);
        return this;
    }

    /** The body, or null for a request without one. */
    protected abstract RequestBody getRequestBody();

    /** The URL with any query parameters. */
    protected HttpUrl getHttpUrl() {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("Invalid URL: " + url);
        }
        return httpUrl;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(getHttpUrl()).headers(headers.build())
                .method(method.name(), getRequestBody());
        for (Map.Entry<Class<?>, Object> tag : tags.entrySet()) {
            builder.tag((Class) tag.getKey(), tag.getValue());
        }
        return builder.build();
    }
}
