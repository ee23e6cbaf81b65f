/*
 * Configures OkGo and sends POST requests through it. init must run once with the Application
 * before any post. It installs an OkHttpClient that logs each request and response at body level
 * and keeps cookies in OkGo's database-backed store. It also sets global no-cache mode, three
 * retries and empty common headers and parameters. post and basePost then send a request body to a
 * URL, with either the caller's callback or one that ignores the response.
 */
package com.obrilor.flutter.HttpUtils;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.util.logging.Level;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkGoUtil {
    public static void init(Application mApplication) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");        //log打印级别，决定了log显示的详细程度
        // BODY level logs full request and response bodies, not only headers.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        //使用数据库保持cookie
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(mApplication)));


        //全局的请求头信息
        HttpHeaders headers = new HttpHeaders();

        //全局的请求参数
        HttpParams params = new HttpParams();


        // 必须调用初始化
        OkGo.getInstance().init(mApplication)
                .setOkHttpClient(builder.build())
                //以下设置的所有参数是全局参数,同样的参数可以在请求的时候再设置一遍,那么对于该请求来讲,请求中的参数会覆盖全局参数
                //好处是全局参数统一,特定请求可以特别定制参数
                //全局统一的缓存模式，默认不使用缓存，可以不传
                .setCacheMode(CacheMode.NO_CACHE)
                //全局统一的缓存时间，默认永不过期，可以不传
                .setCacheTime(-1)
                //全局统一的超时重连次数，默认为三次，那么最差的情况会请求4次(一次原始请求，三次重连请求)，不需要可以设置为0
                .setRetryCount(3)
                //全局统一的请求头信息
                .addCommonHeaders(headers)
                //全局统一的请求参数
                .addCommonParams(params);
    }

    public static void post(String mUrl, RequestBody requestBody, BaseResponseCallback callback) {
        basePost(mUrl, requestBody, callback);
    }

    public static void basePost(String mUrl, RequestBody requestBody, BaseResponseCallback callback) {
        // Tagging with the URL lets every pending request to that URL be cancelled together
        // through OkGo's tag-based cancel.
        PostRequest post = OkGo.post(mUrl).tag(mUrl);
        post.upRequestBody(requestBody);
        // OkGo needs a callback to run the request, so a null callback is replaced by one that
        // skips parsing and ignores the result.
        if (callback != null) {
            post.execute(callback);
        } else {
            post.execute(new AbsCallback<ResponseDao>() {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<ResponseDao> response) {

                }

                @Override
                public ResponseDao convertResponse(Response response) throws Throwable {
                    // 不解析响应
                    return null;
                }
            });
        }
    }
}
