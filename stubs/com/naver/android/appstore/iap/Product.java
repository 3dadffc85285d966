// Stand-in for Naver's in-app purchase library: a product with its code and price.
package com.naver.android.appstore.iap;

public class Product {
    private final String productCode;
    private final int productPrice;

    public Product(String productCode, int productPrice) {
        this.productCode = productCode;
        this.productPrice = productPrice;
    }

    public String getProductCode() {
        return productCode;
    }

    public int getProductPrice() {
        return productPrice;
    }
}
