/*
 * Converts between the Google product id "mouse_kit_pro" and its NAVER in-app purchase sku in
 * either direction, and holds the NIAP request code and public key constant. Both maps are filled
 * once in the static block, and a lookup of any unknown id returns null.
 */
package com.naver.iap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a helper class for NIAP.
 * Translate normal product id(sku) to NIAP sku id and vice-versa.
 *
 */
public class NIAPUtils {
    private NIAPUtils() {
        // Throwing here also stops instances being created through reflection, not just through
        // ordinary calls.
        throw new AssertionError("You MUST not create this class!");
    }

    /** Request code used for NIAP requests */
    public static final int NIAP_REQUEST_CODE = 100;

    /** NIAP sku of the full version */
    private static final String NAVER_IAB_FULL_VERSION = "1000009738";

    /** Public key which NAVER IAP server use to sign payload. Hard-coded. */
    public static final String NIAP_PUBLIC_KEY = "YOUR_NIAP_PUBLIC_KEY";

    /** This map is to convert IAB Sku to NIAP sku */
    private static final Map<String, String> naverSkuMap = new HashMap<String, String>();

    /** This map is to convert back to IAB Sku */
    private static final Map<String, String> googleSkuMap;

    static {
        naverSkuMap.put("mouse_kit_pro", NAVER_IAB_FULL_VERSION);

        googleSkuMap = new HashMap<String, String>();
        googleSkuMap.put(NAVER_IAB_FULL_VERSION, "mouse_kit_pro");
    }

    public static String convertToGoogleSku(String naverSku) {
        return googleSkuMap.get(naverSku);
    }

    public static String convertToNaverSku(String googleSku) {
        return naverSkuMap.get(googleSku);
    }

    public static ArrayList<String> getAllProducts() {
        // Returns the NAVER skus (the keys of googleSkuMap) in a new list, so a caller can modify
        // it without touching the map.
        return new ArrayList<String>(googleSkuMap.keySet());
    }
}
