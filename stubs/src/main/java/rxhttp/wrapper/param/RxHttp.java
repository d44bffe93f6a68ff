// Stand-in for the RxHttp class that RxHttp's annotation processor (rxhttp-compiler, served only from JitPack) generates from the app's @DefaultDomain field and @Parser classes.
package rxhttp.wrapper.param;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.entity.ParameterizedTypeImpl;
import rxhttp.wrapper.parse.Parser;

/**
 * A request being built, with the as... methods that send it. The generated class names the app's
 * @DefaultDomain field and @Parser class in its code; this one, compiled before the app, reaches
 * the same two by name: a relative URL gets Domain.defaultDomain in front when the request is
 * sent, and asResponse/asResponseList parse with ResponseParser. Each as... Observable sends the
 * request on an I/O thread when subscribed and emits the parsed reply.
 */
public abstract class RxHttp<R extends RxHttp<R>> {
    private static final String DOMAIN_CLASS = "com.valmevio.smartlife.jiajiaCloud.network.Domain";
    private static final String RESPONSE_PARSER_CLASS = "com.valmevio.smartlife.jiajiaCloud.network.ResponseParser";

    protected final Param param;

    protected RxHttp(Param param) {
        this.param = param;
    }

    /** A POST with a JSON object body. */
    public static RxHttpJsonParam postJson(String url) {
        return new RxHttpJsonParam(new JsonParam(url, Method.POST));
    }

    @SuppressWarnings("unchecked")
    public R addHeader(String key, String value) {
        param.addHeader(key, value);
        return (R) this;
    }

    public <T> Observable<T> asParser(Parser<T> parser) {
        return Observable.fromCallable(() -> {
            addDefaultDomainIfAbsent();
            try (Response response = RxHttpPlugins.getOkHttpClient().newCall(param.buildRequest()).execute()) {
                return parser.onParse(response);
            }
        }).subscribeOn(Schedulers.io());
    }

    /** The reply parsed by ResponseParser as T. */
    public <T> Observable<T> asResponse(Class<T> type) {
        return asParser(responseParser(type));
    }

    /** The reply parsed by ResponseParser as a List of T. */
    public <T> Observable<List<T>> asResponseList(Class<T> type) {
        return asParser(responseParser(ParameterizedTypeImpl.get(List.class, type)));
    }

    private void addDefaultDomainIfAbsent() throws IOException {
        String url = param.getUrl();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return;
        }
        String domain;
        try {
            domain = (String) Class.forName(DOMAIN_CLASS).getField("defaultDomain").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IOException("no default domain", e);
        }
        if (domain.endsWith("/") && url.startsWith("/")) {
            url = url.substring(1);
        } else if (!domain.endsWith("/") && !url.startsWith("/")) {
            url = "/" + url;
        }
        param.setUrl(domain + url);
    }

    @SuppressWarnings("unchecked")
    private static <T> Parser<T> responseParser(Type type) {
        try {
            Constructor<?> constructor = Class.forName(RESPONSE_PARSER_CLASS).getConstructor(Type.class);
            return (Parser<T>) constructor.newInstance(type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no ResponseParser", e);
        }
    }
}
