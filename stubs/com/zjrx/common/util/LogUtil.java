// Stand-in for the streaming SDK's LogUtil (com.zjrx, not served): writes to android.util.Log.
package com.zjrx.common.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
