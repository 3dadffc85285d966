/*
 * Records which in-app products the user owns, in a private SharedPreferences file where each
 * owned SKU is stored as a true boolean under its own key. makeProductKeyList builds the product
 * list to query; its contents depend on StoreManager.marketType. saveIabProduct and
 * saveIabProducts write ownership, and loadOwnedIabProducts and containsSku read it back.
 */
package com.mitalio.mousekit.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.naver.android.appstore.iap.Purchase;
import com.naver.iap.NIAPUtils;

import java.util.ArrayList;
import java.util.List;

public class IabProducts {
	
	public static final String SKU_FULL_VERSION = "mouse_kit_pro";
	private static final String SHARED_PREFERENCES_IAB = "SHARED_PREFERENCES_IAB" ;
	
	
	/**
	 * For google the list holds only SKU_FULL_VERSION. For naver the list is replaced by whatever
	 * NIAPUtils.getAllProducts returns. For any other market type it comes back empty.
	 */
	public static ArrayList<String> makeProductKeyList() {
		ArrayList<String>			IabKeyList = new ArrayList<String>();
		if (StoreManager.marketType == StoreManager.MarketType.google) {
			IabKeyList .add(SKU_FULL_VERSION);
		} else if (StoreManager.marketType == StoreManager.MarketType.naver) {
			IabKeyList = NIAPUtils.getAllProducts();
		}
		Log.i("PRODUCT", IabKeyList.toString());
		return IabKeyList;
	}
	
	/**
	 * Adds one key without clearing the others, so repeated calls for the same SKU leave a single
	 * true entry.
	 */
	public static void saveIabProduct(Context context, String SKU) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_IAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(SKU, true);
		edit.apply();
	}
	
	/**
	 * Can only be true for SKU_FULL_VERSION, because loadOwnedIabProducts checks no other key.
	 */
	public static boolean containsSku(Context context, String SKU) {
		return loadOwnedIabProducts(context).contains(SKU);
	}
	
	/**
	 * Reads only the SKU_FULL_VERSION key, so flags stored under any other SKU are never returned
	 * here.
	 */
	public static List<String> loadOwnedIabProducts(Context context) {
		List<String> ownedIabProducts = new ArrayList<String>();
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_IAB, Context.MODE_PRIVATE);
		if (pref.getBoolean(SKU_FULL_VERSION, false) == true) {
			ownedIabProducts.add(SKU_FULL_VERSION);
		}
		return ownedIabProducts;
	}
	
	/**
	 * Clears the file first, so the result mirrors this inventory alone: an empty list leaves
	 * nothing owned.
	 */
	public static void saveIabProducts(Context context, final List<Purchase> inventory) {
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_IAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.clear();
		for (Purchase purchase : inventory) {
			// Only approved purchases count, and each is stored under its Google-form SKU so that
			// loadOwnedIabProducts can match it.
			if (purchase.getPurchaseType() == Purchase.PurchaseType.APPROVED) {
				edit.putBoolean(NIAPUtils.convertToGoogleSku(purchase.getProductCode()), true);
			}
		}
		edit.apply();
	}
	
}
