/*
 * Receives a POST result: body text, status code and message, or an exception.
 */
package com.obrilor.flutter.HttpUtils;

public interface HttpResultListener {
    void onResponse(String responseStr,int code,String message);

    void onFailure(Exception err);
}
