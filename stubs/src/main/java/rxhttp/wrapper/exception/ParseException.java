// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

/** A reply the parser refused: the server's error code and message, and the request it answered. */
public class ParseException extends IOException {
    private final String errorCode;
    private final String requestUrl;

    public ParseException(String code, String message, Response response) {
        super(message);
        this.errorCode = code;
        this.requestUrl = response.request().url().toString();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public String toString() {
        return getClass().getName() + ": code " + errorCode + ", " + getMessage() + " (" + requestUrl + ")";
    }
}
