// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.converter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import rxhttp.wrapper.callback.IConverter;

/** The default converter: the body is JSON read with Gson (a String type gets the text as it is). */
public class GsonConverter implements IConverter {
    private final Gson gson = new Gson();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T convert(ResponseBody body, Type type, boolean needDecodeResult) throws IOException {
        try {
            String text = body.string();
            if (type == String.class) {
                return (T) text;
            }
            T value = gson.fromJson(text, type);
            if (value == null) {
                throw new IOException("GsonConverter: the body is empty");
            }
            return value;
        } catch (JsonParseException e) {
            throw new IOException("GsonConverter: " + e.getMessage(), e);
        } finally {
            body.close();
        }
    }
}
