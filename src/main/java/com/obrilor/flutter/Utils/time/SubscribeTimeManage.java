package com.obrilor.flutter.Utils.time;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 秒计时订阅: every registered listener gets oneSecond() once a second on the main thread.
 * The tick runs only while someone is registered.
 */
public class SubscribeTimeManage {
    private static volatile SubscribeTimeManage instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnTimeListener> listeners = new CopyOnWriteArrayList<>();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            for (OnTimeListener listener : listeners) {
                listener.oneSecond();
            }
            // a listener may have registered during this tick and posted one already
            handler.removeCallbacks(this);
            if (!listeners.isEmpty()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private SubscribeTimeManage() {
    }

    public static SubscribeTimeManage getInstance() {
        if (instance == null) {
            synchronized (SubscribeTimeManage.class) {
                if (instance == null) {
                    instance = new SubscribeTimeManage();
                }
            }
        }
        return instance;
    }

    // 同一个监听只注册一次
    public synchronized void register(OnTimeListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // (re)start the tick: exactly one is pending afterwards
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public synchronized void unregister(OnTimeListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            handler.removeCallbacks(tick);
        }
    }

    public interface OnTimeListener {
        void oneSecond();
    }
}
