/*
 * Typed OkGo callback that turns a response into a ResponseDao. convertResponse reads the raw body
 * as text and parses it with fastjson, and onSuccess hands the result to onResponseSuccess.
 * Transport errors become one fixed message passed to onResponseFail.
 */
package com.obrilor.flutter.HttpUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class DataResponseCallback<T extends Object> extends BaseResponseCallback {

    private Class<? super T> rawType;

    public DataResponseCallback(String... value) {
        super(value);
        // Only a subclass that names T, such as new DataResponseCallback<Foo>(){}, has a
        // parameterized superclass; a raw subclass throws here.
        if (getClass().getGenericSuperclass() instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
        Type type = superclass.getActualTypeArguments()[0];
        rawType = (Class<? super T>) type;
    }

    @Override
    public void onSuccess(Response<ResponseDao> response) {
        super.onSuccess(response);
        // The parsed ResponseDao itself is passed on; the cast to T is unchecked.
        T t = (T) response.body();
        onResponseSuccess(t);
    }

    @Override
    public void onError(Response<ResponseDao> response) {
        super.onError(response);
        onResponseFail("请检查网络后重试");
    }

    @Override
    public ResponseDao convertResponse(okhttp3.Response response) throws Throwable {
        StringConvert stringConvert = new StringConvert();
        String resBody = stringConvert.convertResponse(response);
        // The body is already held in resBody, so closing here frees the connection without losing
        // data; saveNetLog then gets the closed response.
        response.close();
        saveNetLog(response);
        return JSON.parseObject(resBody, ResponseDao.class);
    }


    public abstract void onResponseSuccess(T data);

}
