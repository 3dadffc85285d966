// Stand-in for Google Play billing's SkuDetails: a product and the price shown for it.
package com.mitalio.mousekit.util;

public class SkuDetails {
    final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
