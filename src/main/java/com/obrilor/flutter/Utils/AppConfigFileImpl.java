/*
 * Reads and writes string settings in one private SharedPreferences file named app_config.
 */
package com.obrilor.flutter.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值配置 (SharedPreferences).
 */
public class AppConfigFileImpl {
    private static final String FILE_NAME = "app_config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    // 没有保存过的 key 返回 ""
    public static String getStringParams(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void saveParams(Context context, String key, String value) {
        // apply() writes to disk in the background and returns at once, and a read right after it
        // already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
