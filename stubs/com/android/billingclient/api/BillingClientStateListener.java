// Stand-in for Google Play Billing 7.x BillingClientStateListener (the billing service is not
// served): told when a connection is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
