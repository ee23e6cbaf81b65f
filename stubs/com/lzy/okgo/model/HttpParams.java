// Working replacement for OkGo's HttpParams (OkGo is not served): request parameters; the common
// ones given to OkGo.addCommonParams are added to every request's URL query.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
}
