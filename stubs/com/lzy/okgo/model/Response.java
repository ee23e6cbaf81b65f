// Working replacement for OkGo's Response (OkGo is not served): what a callback is handed, the
// converted body on success (none on error).
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;

    private Response(T body) {
        this.body = body;
    }

    public static <T> Response<T> success(T body) {
        return new Response<>(body);
    }

    public static <T> Response<T> error() {
        return new Response<>(null);
    }

    public T body() {
        return body;
    }
}
