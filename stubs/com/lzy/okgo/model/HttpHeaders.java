// Stand-in for OkGo's HttpHeaders (OkGo is not served): the common request headers given to
// OkGo.addCommonHeaders; the app puts none in them, so the stand-in holds none.
package com.lzy.okgo.model;

public class HttpHeaders {
}
