// Stand-in for Google Play billing's Inventory: the products owned and the details of each product.
package com.mitalio.mousekit.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.sku, purchase);
    }

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.sku, details);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
