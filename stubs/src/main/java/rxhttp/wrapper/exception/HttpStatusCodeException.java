// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

/** A reply whose HTTP status is not 2xx: the status, and the body as text. */
public class HttpStatusCodeException extends IOException {
    private final int statusCode;
    private final String result;

    public HttpStatusCodeException(Response response, String result) {
        super(response.code() + " " + response.message() + " " + response.request().url());
        this.statusCode = response.code();
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResult() {
        return result;
    }
}
