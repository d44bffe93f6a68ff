// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.parse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.callback.IConverter;
import rxhttp.wrapper.converter.GsonConverter;
import rxhttp.wrapper.exception.HttpStatusCodeException;

/**
 * A parser for one result type, given to the constructor or, for an anonymous subclass made with
 * the no-argument constructor, its type argument, kept in mType.
 */
public abstract class AbstractParser<T> implements Parser<T> {
    private static final IConverter CONVERTER = new GsonConverter();

    protected Type mType;

    public AbstractParser() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new RuntimeException("Missing type parameter.");
        }
        mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public AbstractParser(Type type) {
        mType = type;
    }

    /** The body as the type; a status other than 2xx throws HttpStatusCodeException with the body's text. */
    protected final <R> R convert(Response response, Type type) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("no body: " + response.request().url());
        }
        if (!response.isSuccessful()) {
            String text;
            try {
                text = body.string();
            } finally {
                body.close();
            }
            throw new HttpStatusCodeException(response, text);
        }
        return CONVERTER.convert(body, type, false);
    }
}
