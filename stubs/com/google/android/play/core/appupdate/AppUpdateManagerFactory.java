// Stand-in for Play Core's AppUpdateManagerFactory (the app store is not served). Its switch:
// setAvailableVersionCode(int) sets the version code the store offers (none at first); an update
// is available when it is above the installed app's versionCode.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
    // 0: the store offers no version.
    static volatile int availableVersionCode = 0;

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager(context);
    }

    /** Stand-in switch: the version code the store offers from now on. */
    public static void setAvailableVersionCode(int versionCode) {
        availableVersionCode = versionCode;
    }
}
