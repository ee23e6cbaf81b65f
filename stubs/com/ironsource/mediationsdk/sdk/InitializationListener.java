// Stand-in for the IronSource mediation SDK's InitializationListener (the ad service is not
// served): told when the SDK has finished initialising.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
