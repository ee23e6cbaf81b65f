package com.obrilor.flutter.threadPool;

/**
 * 线程池工厂.
 */
public class ThreadPoolProxyFactory {
    private static ThreadPoolProxy normalThreadPoolProxy;

    /**
     * One worker, so tasks run in the order they were given (log lines stay in order in the file).
     */
    public static synchronized ThreadPoolProxy getNormalThreadPoolProxy() {
        if (normalThreadPoolProxy == null) {
            normalThreadPoolProxy = new ThreadPoolProxy(1, 1, 3000);
        }
        return normalThreadPoolProxy;
    }
}
