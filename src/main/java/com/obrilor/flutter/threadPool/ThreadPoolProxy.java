/*
 * Wraps a ThreadPoolExecutor with an unbounded LinkedBlockingQueue. With that queue the pool never
 * grows past corePoolSize: extra tasks wait in line, and maximumPoolSize has no effect.
 */
package com.obrilor.flutter.threadPool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池代理.
 */
public class ThreadPoolProxy {
    private final ThreadPoolExecutor executor;

    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveMillis) {
        // allowCoreThreadTimeOut throws IllegalArgumentException when keepAliveMillis is 0 or
        // less, so callers pass a positive value.
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveMillis,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        // idle threads end after keepAliveMillis
        executor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
