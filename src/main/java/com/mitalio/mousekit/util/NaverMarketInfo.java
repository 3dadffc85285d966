/*
 * Builds the web store page address for this app by joining a fixed URL prefix with
 * StoreManager.NAVER_APP_ID.
 */
package com.mitalio.mousekit.util;

import android.content.Context;

public class NaverMarketInfo {
	private static final String	MARKET_URL_PREFIX		= "http://nstore.naver.com/appstore/web/detail.nhn?originalProductId=";
	
	public static String getMarketUrl(Context context) {
		String productId = StoreManager.NAVER_APP_ID;
		String marketURL = MARKET_URL_PREFIX + productId;
		return marketURL;
	}
}
