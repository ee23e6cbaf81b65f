/*
 * Logs the outcome of a runtime permission request, one line per permission.
 */
package com.obrilor.flutter.Utils;

import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 权限请求结果.
 */
public class AppPermissionUtil {
    private static final String TAG = "AppPermissionUtil";

    /**
     * Logs whether each requested permission was granted.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The loop is bounded by both arrays, so an empty grantResults, as on a cancelled request,
        // logs nothing instead of throwing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, "request " + requestCode + ": " + permissions[i] + (granted ? " granted" : " denied"));
        }
    }
}
