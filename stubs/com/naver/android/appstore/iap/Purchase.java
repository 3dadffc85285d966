// Stand-in for Naver's in-app purchase library: a purchase of one product.
package com.naver.android.appstore.iap;

public class Purchase {
    public enum PurchaseType {
        APPROVED, CANCELED, REFUNDED
    }

    private final String productCode;
    private final PurchaseType purchaseType;

    public Purchase(String productCode, PurchaseType purchaseType) {
        this.productCode = productCode;
        this.purchaseType = purchaseType;
    }

    public String getProductCode() {
        return productCode;
    }

    public PurchaseType getPurchaseType() {
        return purchaseType;
    }
}
