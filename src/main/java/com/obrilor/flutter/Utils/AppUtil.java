/*
 * Static helpers for device values, dp/px conversion and opening the store page. googleAppDetail
 * depends on App.getInstance(), so it works only after App.onCreate.
 */
package com.obrilor.flutter.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.obrilor.flutter.App;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 设备与界面工具.
 */
public class AppUtil {

    /**
     * 当前时区, as "GMT+08:00" (the offset in force now, daylight saving included).
     */
    public static String getTimeZone() {
        // Passing the current time includes daylight saving, and dividing milliseconds by 60000
        // gives minutes: 28800000 becomes 480.
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        // The sign is taken first, so hours and minutes are formatted from the absolute value:
        // -330 becomes "GMT-05:30".
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest int: 100 px at density
        // 3 gives 33.83, which becomes 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way: 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 状态栏高度 (px), 0 when the framework has no status_bar_height.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the resource does not exist, and the check below turns that
        // into 0 px.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    // ANDROID_ID
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 打开应用商店详情页: the Play store app, else the Play web page.
     */
    public static void googleAppDetail(String pkg) {
        Context context = App.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // NEW_TASK is needed because the application context starts this intent, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }
}
