/*
 * Opens the rate-me dialog on the main screen when the saved counters allow it.
 */
package com.mitalio.mousekit.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.mitalio.mousekit.Fragment_RateMeDialog;

/**
 * Shows the rate dialog under the condition the main screen uses: not rated yet, and at least
 * five visits counted in the "option" preferences.
 */
public class MNReviewUtil {

	public static void showReviewDialogIfConditionMet(Activity activity) {
		SharedPreferences pref = activity.getSharedPreferences("option", Context.MODE_PRIVATE);
		// Both conditions must hold. The dialog never shows once "rated" is true. A visitCount of
		// 4 gives nothing, while 5 or more opens it.
		if (!pref.getBoolean("rated", false) && pref.getInt("visitCount", 0) >= 5) {
			Fragment_RateMeDialog rateDialog = new Fragment_RateMeDialog();
			// The cast means the activity must be a FragmentActivity. The tag "RATEME" is how the
			// dialog can be found later.
			rateDialog.show(((FragmentActivity) activity).getSupportFragmentManager().beginTransaction(), "RATEME");
		}
	}
}
