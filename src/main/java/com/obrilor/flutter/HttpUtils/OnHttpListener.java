/*
 * Receives a response's body, status code and message, or an exception.
 */
package com.obrilor.flutter.HttpUtils;

public interface OnHttpListener {
    void onResponse(String responseStr, int code, String message);

    void onFailure(Exception err);
}
