// Stand-in for okhttputils' in-memory cookie store (com.zhy okhttputils, not served): cookies kept by host, a cookie
// replacing the one of the same name; getDomain (as called) gives a host's registrable part (a.b.baidu.com -> baidu.com).
package com.zhy.http.okhttp.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore implements CookieStore {
    private final Map<String, List<Cookie>> byHost = new HashMap<>();

    @Override
    public synchronized void add(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> list = byHost.computeIfAbsent(url.host(), k -> new ArrayList<>());
        for (Cookie cookie : cookies) {
            Iterator<Cookie> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().name().equals(cookie.name())) {
                    it.remove();
                }
            }
            list.add(cookie);
        }
    }

    /** A copy of the host's cookies that have not expired. */
    @Override
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> out = new ArrayList<>();
        List<Cookie> list = byHost.get(url.host());
        if (list != null) {
            long now = System.currentTimeMillis();
            for (Cookie cookie : list) {
                if (cookie.expiresAt() > now) {
                    out.add(cookie);
                }
            }
        }
        return out;
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        List<Cookie> out = new ArrayList<>();
        for (List<Cookie> list : byHost.values()) {
            out.addAll(list);
        }
        return out;
    }

    @Override
    public synchronized boolean remove(HttpUrl url, Cookie cookie) {
        List<Cookie> list = byHost.get(url.host());
        return list != null && list.remove(cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        byHost.clear();
        return true;
    }

    public String getDomain(String host) {
        if (host == null) {
            return null;
        }
        String h = host.startsWith(".") ? host.substring(1) : host;
        h = h.replaceFirst("^https?://", "");
        int slash = h.indexOf('/');
        if (slash >= 0) {
            h = h.substring(0, slash);
        }
        String[] parts = h.split("\\.");
        return parts.length <= 2 ? h : parts[parts.length - 2] + "." + parts[parts.length - 1];
    }
}
