/*
 * Builds the quit dialog that holds an ad, or returns null in the full version, so callers must
 * check for null before showing it.
 */
package com.mitalio.mousekit.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdView;
import com.mitalio.mousekit.R;
import com.mitalio.mousekit.TCP;

/**
 * The dialog that the tab screen shows on back press in the free version: the ad, a quit button
 * that releases the connection and closes the screen, and a cancel button.
 */
public class QuitAdDialogFactory {

	public static AlertDialog makeDialog(final Activity activity, AdView adView) {
		// The full version returns null here and gets no dialog at all.
		if (StoreManager.isFullVersion(activity))
			return null;

		return new AlertDialog.Builder(activity)
				.setView(adView)
				.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Releases the shared connection before the activity finishes, the same
						// order that TCP_Fragment uses.
						TCP.SingleTon(activity).ReleaseConnection();
						activity.finish();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
