// Working replacement for OkGo's HttpHeaders (OkGo is not served): request headers; the common
// ones given to OkGo.addCommonHeaders are set on every request.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();
}
