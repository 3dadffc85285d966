/*
 * Shows a titled block of text whose colors follow the saved theme and whose language follows the
 * saved language code. Both are applied again on every resume, so changes made on other option
 * screens show up on return. Subclasses change only title() and text(), which setLocale reads
 * after it switches the locale.
 */
package com.mitalio.mousekit.optionActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalio.mousekit.Localization;
import com.mitalio.mousekit.R;

import java.util.Locale;

/**
 * Info screen of the options: what the app is, and its version.
 */
public class Activity_Option_Info_Info extends Activity_Option_Navigation {
	private RelativeLayout layout_option_info_text;
	private TextView label_option_info_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option_info_text);

		layout_option_info_text = (RelativeLayout) findViewById(R.id.layout_option_info_text);
		label_option_info_text = (TextView) findViewById(R.id.label_option_info_text);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setLocale must come after the views are found in onCreate, because it writes the title
		// and the text.
		setSkin();
		setLocale();
	}

	/** The screen's title. */
	protected String title() {
		return getString(R.string.presenter_info);
	}

	/** The screen's text. */
	protected String text() {
		// Stays empty if the package lookup fails, so the text then ends with the version label
		// and nothing after it.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		// The info message, then a blank line, then the version label, a space and the version
		// name.
		return getString(R.string.info_message) + "\n\n" + getString(R.string.version) + " " + version;
	}

	private void setSkin() {
		SharedPreferences pref = this.getSharedPreferences("option", Context.MODE_PRIVATE);
		String skinName = pref.getString("theme", "");

		// Color names are made from the theme. A theme of "mint" reads "mint_background" and
		// "mint_font", so every saved theme needs both colors defined.
		layout_option_info_text.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_background","color",getPackageName())));
		label_option_info_text.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font","color",getPackageName())));
	}

	private void setLocale() {
		SharedPreferences pref = this.getSharedPreferences("option", Context.MODE_PRIVATE);
		Locale locale = Localization.getLocaleFromCode(pref.getString("language", "en"));
		// The locale is switched before title() and text() are called, so their getString calls
		// return the new language.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		getSupportActionBar().setTitle(title());
		label_option_info_text.setText(text());
	}
}
