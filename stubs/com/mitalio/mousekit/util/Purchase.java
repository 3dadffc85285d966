// Stand-in for Google Play billing's Purchase: one owned product.
package com.mitalio.mousekit.util;

public class Purchase {
    /**
     * Only the SKU is kept; Google's Purchase also holds order, token and state.
     */
    final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }
}
