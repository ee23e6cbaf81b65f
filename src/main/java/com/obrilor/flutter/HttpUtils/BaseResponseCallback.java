/*
 * Base OkGo callback for ResponseDao results. It keeps an optional identifier passed to its
 * constructor, supplies an empty onSuccess and a no-op saveNetLog hook, and leaves failure
 * reporting to subclasses.
 */
package com.obrilor.flutter.HttpUtils;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

public abstract class BaseResponseCallback extends AbsCallback<ResponseDao> {
    private String classId = "0";

    public BaseResponseCallback(String... value) {
        if (value != null && value.length > 0) {
            // Only the first argument is kept; with no arguments, or a null array, the identifier
            // stays "0".
            this.classId = value[0];
        }
    }

    @Override
    public void onSuccess(Response<ResponseDao> response) {

    }

    public abstract void onResponseFail(String responseFailStr);

    public void saveNetLog(okhttp3.Response response) throws Exception {
    }

}
