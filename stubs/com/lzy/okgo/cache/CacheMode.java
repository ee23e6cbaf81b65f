// Working replacement for OkGo's CacheMode (OkGo is not served): the cache modes a request may
// use. Only NO_CACHE is used by the app: every request goes to the network.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
