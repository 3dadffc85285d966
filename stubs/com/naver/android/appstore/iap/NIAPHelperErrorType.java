// Stand-in for Naver's in-app purchase library: the errors that its helper reports.
package com.naver.android.appstore.iap;

public enum NIAPHelperErrorType {
    NEED_INSTALL_OR_UPDATE_APPSTORE(1, "The store app is missing"),
    PRODUCT_ALREADY_OWNED(2, "The product is already owned");

    private final int errorCode;
    private final String errorDetails;

    NIAPHelperErrorType(int errorCode, String errorDetails) {
        this.errorCode = errorCode;
        this.errorDetails = errorDetails;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetails() {
        return errorDetails;
    }
}
