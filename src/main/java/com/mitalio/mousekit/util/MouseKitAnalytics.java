/*
 * Starts Google Analytics reporting for a screen: it fetches the application's app tracker, turns
 * on automatic activity tracking and advertising-ID collection, sets the screen name, and sends
 * one app-view hit.
 */
package com.mitalio.mousekit.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MouseKitAnalytics {
	
	public static void startAnalytics(GoogleAnalyticsApplication application, String screenName ) {
		   Tracker t = application.getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);
		   t.enableAutoActivityTracking(true);
		   t.enableAdvertisingIdCollection(true);
		   // The screen name stays set on the tracker, so later hits sent through it carry it as
		   // well.
		   t.setScreenName(screenName);
		   t.send(new HitBuilders.AppViewBuilder().build());
	}
	
}
