/*
 * Supplies a request body that ignores both the converter and the value, always returning an empty
 * body with no media type.
 */
package unnamed;

import java.io.IOException;

import okhttp3.RequestBody;

import rxhttp.wrapper.callback.IConverter;

public final class ConverterDefaults {
    public static RequestBody emptyRequestBody(IConverter iConverter, Object obj) throws IOException {
        return RequestBody.create(null, new byte[0]);
    }
}
