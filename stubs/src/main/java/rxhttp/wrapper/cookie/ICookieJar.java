// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** A cookie store; members named as the app's (minified) code calls them. */
public interface ICookieJar {
    /** saveCookie */
    void a(HttpUrl url, List<Cookie> cookies);

    /** loadCookie */
    List<Cookie> b(HttpUrl url);
}
