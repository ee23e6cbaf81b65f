// Stand-in for Google Play Billing 7.x PurchasesUpdatedListener (the billing service is not
// served): receives the outcome of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
