/*
 * Sends asynchronous POST requests through one shared OkHttpClient with 10-second connect and read
 * timeouts. httpPost enqueues the call and re-enqueues the same request after I/O failures until
 * the retry limit is reached. It then reports either the body, status code and message, or the
 * final exception, to the listener on OkHttp's callback thread.
 */
package com.obrilor.flutter.HttpUtils;

import com.zjrx.common.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//okhttp3封装工具类
public class HttpTool {

    private static HttpTool mHttpTool;
    OkHttpClient mHttpClient;
    /**
     * Retry limit for httpPost's I/O failures; the first attempt is not counted.
     */
    private static final int maxLoadTimes = 3;

    HttpTool() {
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 外部接口
     */
    public static HttpTool getInstance() {
        // Lazily created on first use; httpPost reaches the client only through this instance.
        if (mHttpTool == null) {
            mHttpTool = new HttpTool();
        }
        return mHttpTool;
    }

    /**
     * 发起Post请求，失败时重试
     */
    public static void httpPost(String url, RequestBody requestBody, final HttpResultListener mListener) {
        try {
            //请求对象
            final Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            //实例请求接口
            HttpTool.getInstance().mHttpClient.newCall(request).enqueue(new Callback() {
                private int serversLoadTimes = 0;

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.d("httpPost_onFailure=" + e.getMessage());
					// The same request is re-enqueued with this callback, so up to 3 retries give
					// at most 4 attempts. The counter belongs to this callback, so each httpPost
					// counts its own retries.
					if(serversLoadTimes<maxLoadTimes) {
						serversLoadTimes ++;
						// A fresh Call is built each time, because an OkHttp Call can be executed
						// only once.
						HttpTool.getInstance().mHttpClient.newCall(request).enqueue(this);
					}else {
						e.printStackTrace();
						if (null != mListener) {
							mListener.onFailure(e);
						}
					}
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //正常返回数据
                    if (null != mListener) {
                        // OkHttp calls onResponse for every HTTP status, so a 500 arrives here
                        // with its code and is not retried; string() reads the whole body into
                        // memory.
                        mListener.onResponse(response.body().string(), response.code(), response.message());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (null != mListener) {
                mListener.onFailure(e);
            }
        }
    }
}
