/*
 * In-memory cookie store that swaps stored credential cookies on every lookup. It does this only
 * when getDomain of the request host equals that of the host Config.URL's requests go to
 * (BaseApi.openApiHost), and the replacements are BDUSS and AUTHORIZATION built from the current
 * Account. filterDomain is computed once in the
 * constructor, and other hosts get the stored cookies unchanged. The values are read from Account
 * each time get runs, so a new login or token is used on the next lookup without re-saving any
 * cookie.
 */
package com.baidu.dueros.libopenapi;

import android.text.TextUtils;

import com.baidu.dueros.common.Config;
import com.baidu.dueros.libaccount.Account;
import com.zhy.http.okhttp.cookie.store.MemoryCookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class BaiduCookieStore extends MemoryCookieStore {
    /**
     * Compared with getDomain of the request host; if it were null, urlHost.equals(filterDomain)
     * would never match and no cookie would be replaced.
     */
    public String filterDomain = null;

    public BaiduCookieStore() {
        this.filterDomain = getDomain(HttpUrl.get(BaseApi.openApiUrl(Config.URL)).host());
    }

    @Override
    public List<Cookie> get(HttpUrl url) {
        List<Cookie> list = super.get(url);
        if (list != null) {
            String urlHost = getDomain(url.host());
            if (!TextUtils.isEmpty(urlHost) && urlHost.equals(filterDomain)) {
                // drop stored credential cookies, they are replaced by the current account's values below
                for (int i = 0; i < list.size(); i++) {
                    Cookie cookie = list.get(i);
                    String host = cookie.domain();
                    if (filterDomain.equals(getDomain(host))) {
                        // Decrementing i after remove keeps the loop on the element that shifted
                        // into this slot; a cookie can match only one of the two names, so i drops
                        // by at most one per iteration.
                        if ("BDUSS".equals(cookie.name())) {
                            list.remove(cookie);
                            i--;
                        }
                        if ("AUTHORIZATION".equals(cookie.name())) {
                            list.remove(cookie);
                            i--;
                        }
                    }
                }
                // A value is added only when non-empty, so a logged-out account leaves the request
                // with neither credential cookie; Cookie.parse scopes each new cookie to the
                // request url.
                String bduss = Account.getInstance().getBduss();
                if (!TextUtils.isEmpty(bduss)) {
                    Cookie item = Cookie.parse(url, "BDUSS=" + bduss);
                    list.add(item);
                }
                if (!TextUtils.isEmpty(Account.getInstance().getAccessToken())) {
                    Cookie item = Cookie.parse(url, "AUTHORIZATION=" + Account.getInstance().getAccessToken());
                    list.add(item);
                }
            }
        }
        return list;
    }
}
