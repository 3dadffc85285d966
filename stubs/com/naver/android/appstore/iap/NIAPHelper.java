// Stand-in for Naver's in-app purchase library. No store app is on this device, so every request
// fails with NEED_INSTALL_OR_UPDATE_APPSTORE and nothing is ever bought: the app stays unpaid.
package com.naver.android.appstore.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class NIAPHelper {
    public interface OnInitializeFinishedListener {
        void onSuccess();
        void onFail(NIAPHelperErrorType errorType);
    }

    public interface RequestPaymentListener {
        void onSuccess(Purchase purchase);
        void onCancel();
        void onFail(NIAPHelperErrorType errorType);
    }

    public interface GetProductDetailsListener {
        void onSuccess(List<Product> products, List<InvalidProduct> invalidProducts);
        void onFail(NIAPHelperErrorType errorType);
    }

    public interface GetSinglePurchaseListener {
        void onSuccess(Purchase purchase);
        void onFail(NIAPHelperErrorType errorType);
    }

    private static final NIAPHelperErrorType NO_STORE = NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE;

    public NIAPHelper(Context context, String publicKey) {
    }

    public void initialize(OnInitializeFinishedListener listener) {
        listener.onFail(NO_STORE);
    }

    public void getProductDetailsAsync(List<String> productCodes, GetProductDetailsListener listener) {
        listener.onFail(NO_STORE);
    }

    public void getSinglePurchaseAsync(String productCode, GetSinglePurchaseListener listener) {
        listener.onFail(NO_STORE);
    }

    public void requestPayment(Activity activity, String productCode, String payload, int requestCode,
                               RequestPaymentListener listener) {
        listener.onFail(NO_STORE);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void terminate() {
    }
}
