/*
 * Picks the rating page link for the market the app is sold in.
 */
package com.mitalio.mousekit.util;

import android.content.Context;

/**
 * The store page where the user rates the app, for the market the app is sold in.
 */
public class MNReviewApp {

	public static String getLink(Context context) {
		if (StoreManager.marketType == StoreManager.MarketType.naver)
			return NaverMarketInfo.getMarketUrl(context);
		return "market://details?id=" + context.getPackageName();
	}
}
