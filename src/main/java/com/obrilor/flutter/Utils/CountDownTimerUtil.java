package com.obrilor.flutter.Utils;

/**
 * 倒计时工具: the same main-thread countdown as PeterTimeCountRefresh.
 */
public class CountDownTimerUtil extends PeterTimeCountRefresh {

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
