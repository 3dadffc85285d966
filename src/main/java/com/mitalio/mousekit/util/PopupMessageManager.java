/*
 * Shows a string resource as a short toast with the default placement.
 */
package com.mitalio.mousekit.util;

import android.content.Context;
import android.widget.Toast;

public class PopupMessageManager {

	public static void popupMessageWithString(Context context, int stringId) {
		Toast.makeText(context, context.getString(stringId), Toast.LENGTH_SHORT).show();
	}
}
