// Working replacement for OkGo's PostRequest (OkGo is not served): a POST with a raw request body,
// sent with OkGo's OkHttp client, retried on IOException up to OkGo's retry count; the callback
// converts on OkHttp's thread and gets onSuccess/onError on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {
    private final String url;
    private RequestBody requestBody;

    public PostRequest(String url) {
        this.url = url;
    }

    // Nothing cancels by tag here.
    public PostRequest<T> tag(Object tag) {
        return this;
    }

    public PostRequest<T> upRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public void execute(AbsCallback<T> callback) {
        OkGo okGo = OkGo.getInstance();
        Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).post(requestBody).build();
        } catch (Exception e) {
            // e.g. a malformed URL: reported like any failed request
            main.post(() -> callback.onError(Response.error()));
            return;
        }
        okGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            private int retried = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                if (retried < okGo.getRetryCount()) {
                    retried++;
                    call.clone().enqueue(this);
                    return;
                }
                main.post(() -> callback.onError(Response.error()));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    main.post(() -> callback.onError(Response.error()));
                    return;
                }
                try {
                    T body = callback.convertResponse(response);
                    main.post(() -> callback.onSuccess(Response.success(body)));
                } catch (Throwable t) {
                    main.post(() -> callback.onError(Response.error()));
                }
            }
        });
    }
}
