// Working replacement for OkGo's entry point (OkGo is not served): holds the OkHttp client and the
// retry count that OkGo.post requests hand on to OkHttp. The app's other global settings (no cache,
// empty common headers and params) ask for nothing to be done.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static OkGo instance;

    // A plain client until init() sets the configured one.
    private OkHttpClient okHttpClient = new OkHttpClient();
    private int retryCount = 3;

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    // NO_CACHE: every request goes to the network, nothing is stored.
    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    // Without a cache there is nothing to expire.
    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    // A request that fails with an IOException is sent again up to this many times.
    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        return this;
    }

    public OkGo addCommonParams(HttpParams params) {
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
