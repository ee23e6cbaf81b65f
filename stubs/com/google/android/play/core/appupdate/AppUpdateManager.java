// Stand-in for Play Core's AppUpdateManager (the app store is not served). The update info
// compares the store's version (AppUpdateManagerFactory.setAvailableVersionCode) with the installed
// versionCode. Starting an update flow starts the store's update screen for a result: an intent
// with the action "com.google.android.play.core.appupdate.STAND_IN_UPDATE" and the int extra
// "updateType" (nothing answers it; a run sees it among the started activities).
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateManager {
    static final String ACTION_UPDATE = "com.google.android.play.core.appupdate.STAND_IN_UPDATE";

    private final Context context;

    AppUpdateManager(Context context) {
        this.context = context;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Tasks.forException(e);
        }
        int availability = AppUpdateManagerFactory.availableVersionCode > installed
                ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
        return Tasks.forResult(new AppUpdateInfo(availability));
    }

    /** Returns false (nothing started) when the info does not allow this update type. */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int updateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (!appUpdateInfo.isUpdateTypeAllowed(updateType)) {
            return false;
        }
        activity.startActivityForResult(new Intent(ACTION_UPDATE).putExtra("updateType", updateType), requestCode);
        return true;
    }
}
