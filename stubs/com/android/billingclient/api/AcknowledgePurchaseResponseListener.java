// Stand-in for Google Play Billing 7.x AcknowledgePurchaseResponseListener (the billing service is
// not served): told when a purchase has been acknowledged.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
