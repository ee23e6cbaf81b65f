// Working replacement for OkGo's AbsCallback (OkGo is not served): convertResponse runs on
// OkHttp's thread, onSuccess/onError are delivered on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
