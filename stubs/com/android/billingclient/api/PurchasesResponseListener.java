// Stand-in for Google Play Billing 7.x PurchasesResponseListener (the billing service is not
// served): receives the purchases the user owns.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
