// Stand-in for Google Play Billing 7.x ConsumeResponseListener (the billing service is not
// served): told when a purchase token has been consumed.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
