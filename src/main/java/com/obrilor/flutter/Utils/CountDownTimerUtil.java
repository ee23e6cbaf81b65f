package com.obrilor.flutter.Utils;

/**
 * 倒计时工具: PlayGameActivity only declares a field of this type and never creates one (its
 * countdown is PeterTimeCountRefresh).
 */
public class CountDownTimerUtil {
}
