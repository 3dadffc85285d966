/*
 * Reuses the info screen's layout, skin and locale refresh, and only supplies the credits title
 * and text, which the parent reads again on each resume.
 */
package com.mitalio.mousekit.optionActivity;

import com.mitalio.mousekit.R;

/**
 * Credits screen of the options: who made the app. Laid out and themed like the info screen.
 */
public class Activity_Option_Info_Credit extends Activity_Option_Info_Info {

	@Override
	protected String title() {
		return getString(R.string.credits);
	}

	@Override
	protected String text() {
		return getString(R.string.credits_message);
	}
}
