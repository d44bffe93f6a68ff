/*
 * Static helpers that hand a URL, plus a cookie list when saving, to the jar's a and b methods,
 * returning b's list unchanged.
 */
package unnamed;

import java.util.List;

import okhttp3.HttpUrl;

import rxhttp.wrapper.cookie.ICookieJar;

public final class CookieJarExtensions {
    public static void saveCookies(ICookieJar iCookieJar, HttpUrl httpUrl, List list) {
        iCookieJar.saveCookie(httpUrl, list);
    }

    public static List loadCookies(ICookieJar iCookieJar, HttpUrl httpUrl) {
        return iCookieJar.loadCookie(httpUrl);
    }
}
