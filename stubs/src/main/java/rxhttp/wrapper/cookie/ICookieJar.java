// Stand-in for RxHttp (com.github.liujingxing.rxhttp), which is served only from JitPack, not from the registries reachable here.
package rxhttp.wrapper.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** A cookie store. */
public interface ICookieJar {
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    List<Cookie> loadCookie(HttpUrl url);
}
