// Stand-in for Google Play Billing 7.x ProductDetailsResponseListener (the billing service is not
// served): receives the details of the queried products.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
