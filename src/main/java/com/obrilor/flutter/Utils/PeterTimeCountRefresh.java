package com.obrilor.flutter.Utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时: onTimerProgress(remaining millis) every interval, then onTimerFinish().
 * Both run on the main thread, whichever thread built or started the timer. The time counts from
 * the first tick, so that it reports millisInFuture whatever the main thread ran before it, and
 * onTimerFinish() comes millisInFuture after it.
 */
public class PeterTimeCountRefresh {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long millisInFuture;
    private final long countDownInterval;
    private long stopTimeInFuture;
    private OnTimerProgressListener onTimerProgressListener;
    private OnTimerFinishListener onTimerFinishListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            if (stopTimeInFuture == 0) {
                stopTimeInFuture = now + millisInFuture;
            }
            long millisLeft = stopTimeInFuture - now;
            if (millisLeft <= 0) {
                if (onTimerFinishListener != null) {
                    onTimerFinishListener.onTimerFinish();
                }
                return;
            }
            if (onTimerProgressListener != null) {
                onTimerProgressListener.onTimerProgress(millisLeft);
            }
            // the time the listener took is not added to the next interval
            handler.postDelayed(this, Math.min(countDownInterval, millisLeft) - (SystemClock.elapsedRealtime() - now));
        }
    };

    public PeterTimeCountRefresh(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public void setOnTimerProgressListener(OnTimerProgressListener listener) {
        this.onTimerProgressListener = listener;
    }

    public void setOnTimerFinishListener(OnTimerFinishListener listener) {
        this.onTimerFinishListener = listener;
    }

    public void start() {
        handler.removeCallbacks(tick);
        stopTimeInFuture = 0;
        handler.post(tick);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }

    public interface OnTimerProgressListener {
        void onTimerProgress(long timeLong);
    }

    public interface OnTimerFinishListener {
        void onTimerFinish();
    }
}
