// Working replacement for OkGo's StringConvert (OkGo is not served): reads an OkHttp response
// body as text.
package com.lzy.okgo.convert;

import java.io.IOException;

public class StringConvert {

    public String convertResponse(okhttp3.Response response) throws IOException {
        return response.body().string();
    }
}
