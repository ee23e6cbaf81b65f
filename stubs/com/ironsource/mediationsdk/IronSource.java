// Stand-in for the IronSource mediation SDK (the ad service is not served). Before init nothing is
// available. init completes and makes a rewarded video available; showing it opens, rewards and
// closes; loadInterstitial makes an interstitial ready. Every callback is posted to the main
// looper, in that order.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.UUID;

public class IronSource {
    private static volatile boolean initialized = false;
    private static volatile RewardedVideoListener rewardedVideoListener;
    private static volatile InterstitialListener interstitialListener;
    // This device's advertising id: a random id, made once.
    private static String advertiserId;

    // The stand-in's ads need no foreground activity and no network state.
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static synchronized String getAdvertiserId(Context context) {
        if (advertiserId == null) {
            advertiserId = UUID.randomUUID().toString();
        }
        return advertiserId;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void init(Activity activity, String appKey, InitializationListener listener) {
        post(() -> {
            initialized = true;
            listener.onInitializationComplete();
            // A rewarded video is loaded once the SDK is up.
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void showRewardedVideo() {
        post(() -> {
            RewardedVideoListener listener = rewardedVideoListener;
            if (listener == null) {
                return;
            }
            if (!initialized) {
                listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
                return;
            }
            listener.onRewardedVideoAdOpened();
        });
        post(() -> {
            if (initialized && rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo", "Reward", 1));
            }
        });
        post(() -> {
            if (initialized && rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAdClosed();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void loadInterstitial() {
        post(() -> {
            InterstitialListener listener = interstitialListener;
            if (listener == null) {
                return;
            }
            if (initialized) {
                listener.onInterstitialAdReady();
            } else {
                listener.onInterstitialAdLoadFailed(new IronSourceError(510, "SDK not initialised"));
            }
        });
    }
}
