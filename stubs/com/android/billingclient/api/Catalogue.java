// Part of the Google Play Billing 7.x stand-in (the billing service is not served): the products
// the stand-in store sells, read once from catalogue.json beside this class on the class path.
// "inapp" entries: productId and formatted price. "subs" entries: productId, one base plan
// (basePlanId, formatted recurring price) and its offers (offerId, formatted prices of the offer's
// own phases); an offer's pricing phases are its own phases followed by the base plan's price.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Catalogue {
    private static List<ProductDetails> products;

    private Catalogue() {
    }

    /** The catalogue's products with this id and type, in catalogue order. */
    static synchronized List<ProductDetails> find(String productId, String productType) {
        if (products == null) {
            products = load();
        }
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails product : products) {
            if (product.getProductId().equals(productId) && product.productType.equals(productType)) {
                found.add(product);
            }
        }
        return found;
    }

    private static List<ProductDetails> load() {
        try (InputStream in = Catalogue.class.getResourceAsStream("catalogue.json")) {
            if (in == null) {
                throw new IllegalStateException("billing stand-in: catalogue.json not on the class path");
            }
            JSONObject root = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<ProductDetails> list = new ArrayList<>();

            JSONArray inapp = root.getJSONArray("inapp");
            for (int i = 0; i < inapp.length(); i++) {
                JSONObject p = inapp.getJSONObject(i);
                list.add(new ProductDetails(p.getString("productId"), BillingClient.ProductType.INAPP,
                        new ProductDetails.OneTimePurchaseOfferDetails(p.getString("price")), null));
            }

            JSONArray subs = root.getJSONArray("subs");
            for (int i = 0; i < subs.length(); i++) {
                JSONObject s = subs.getJSONObject(i);
                String productId = s.getString("productId");
                String basePlanId = s.getString("basePlanId");
                String price = s.getString("price");
                List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
                // The base plan itself: no offer id, one phase at the recurring price.
                List<ProductDetails.PricingPhase> basePhases = new ArrayList<>();
                basePhases.add(new ProductDetails.PricingPhase(price));
                offers.add(new ProductDetails.SubscriptionOfferDetails(basePlanId, null,
                        productId + ":" + basePlanId, new ProductDetails.PricingPhases(basePhases)));
                JSONArray offerArray = s.getJSONArray("offers");
                for (int j = 0; j < offerArray.length(); j++) {
                    JSONObject o = offerArray.getJSONObject(j);
                    String offerId = o.getString("offerId");
                    List<ProductDetails.PricingPhase> phases = new ArrayList<>();
                    JSONArray own = o.getJSONArray("phases");
                    for (int k = 0; k < own.length(); k++) {
                        phases.add(new ProductDetails.PricingPhase(own.getString(k)));
                    }
                    phases.add(new ProductDetails.PricingPhase(price));
                    offers.add(new ProductDetails.SubscriptionOfferDetails(basePlanId, offerId,
                            productId + ":" + basePlanId + ":" + offerId, new ProductDetails.PricingPhases(phases)));
                }
                list.add(new ProductDetails(productId, BillingClient.ProductType.SUBS, null, offers));
            }
            return list;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("billing stand-in: bad catalogue.json", e);
        }
    }
}
