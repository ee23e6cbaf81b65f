// Stand-in for the IronSource mediation SDK's IntegrationHelper (the ad service is not served):
// reports the integration to the log; the stand-in has no ad networks to check.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "IronSource stand-in integrated in " + activity.getPackageName()
                + ": no ad networks (stand-in ads only)");
    }
}
