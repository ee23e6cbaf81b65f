// Working replacement for OkGo's CookieStore (OkGo is not served): where CookieJarImpl keeps the
// cookies of responses and finds those of requests.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    void saveCookie(HttpUrl url, List<Cookie> cookies);

    List<Cookie> loadCookie(HttpUrl url);
}
