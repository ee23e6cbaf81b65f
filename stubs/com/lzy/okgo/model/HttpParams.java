// Stand-in for OkGo's HttpParams (OkGo is not served): the common request parameters given to
// OkGo.addCommonParams; the app puts none in them, so the stand-in holds none.
package com.lzy.okgo.model;

public class HttpParams {
}
