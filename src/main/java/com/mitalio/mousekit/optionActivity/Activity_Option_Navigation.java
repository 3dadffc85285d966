/*
 * Base for the option screens. onCreate shows the up arrow in the action bar, and pressing it acts
 * as the back key.
 */
package com.mitalio.mousekit.optionActivity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

/**
 * Base of the option screens: the action bar's up arrow goes back.
 */
public class Activity_Option_Navigation extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, because the action bar exists only then.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up behaves exactly like back, so it returns to the screen below and not to a fixed
			// parent.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
