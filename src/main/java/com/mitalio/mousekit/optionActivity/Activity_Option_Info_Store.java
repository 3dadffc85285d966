/*
 * Lets the user buy the full version. onCreate starts the in-app billing setup through
 * StoreManager and onDestroy ends it, and the buy button starts a purchase from this activity. The
 * purchase result comes back through onActivityResult and is passed on to StoreManager. Each
 * resume reapplies the skin and language and shows the price that StoreManager keeps in a static
 * field.
 */
package com.mitalio.mousekit.optionActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalio.mousekit.Localization;
import com.mitalio.mousekit.R;
import com.mitalio.mousekit.util.StoreManager;

import java.util.Locale;

/**
 * Store screen: shows the price that StoreManager holds and buys the full version through it.
 */
public class Activity_Option_Info_Store extends Activity_Option_Navigation {
	private RelativeLayout layout_option_info_store;
	private TextView label_store;
	private TextView label_store_price;
	private Button button_store_buy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option_info_store);

		layout_option_info_store = (RelativeLayout) findViewById(R.id.layout_option_info_store);
		label_store = (TextView) findViewById(R.id.label_store);
		label_store_price = (TextView) findViewById(R.id.label_store_price);
		button_store_buy = (Button) findViewById(R.id.button_store_buy);

		button_store_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity itself is passed so the purchase flow can start from it and return
				// its result here.
				StoreManager.getInstance().purchase(Activity_Option_Info_Store.this);
			}
		});

		// Paired with destroyIap in onDestroy, so billing stays set up for the whole life of this
		// screen.
		StoreManager.getInstance().initIap(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setSkin();
		setLocale();
		// Runs after setLocale so the price shows beside the labels that were just translated.
		update();
	}

	/** Shows the current price; StoreManager calls it when the price or the purchase changes. */
	public void update() {
		// Reads the shared static price, which StoreManager fills in. The tests reset it to
		// "Loading.." before each test.
		label_store_price.setText(StoreManager.price);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so that StoreManager sees the result of a purchase started from this screen.
		StoreManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Billing is torn down before the activity itself is destroyed.
		StoreManager.getInstance().destroyIap();
		super.onDestroy();
	}

	private void setSkin() {
		SharedPreferences pref = this.getSharedPreferences("option", Context.MODE_PRIVATE);
		String skinName = pref.getString("theme", "");

		layout_option_info_store.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_background","color",getPackageName())));
		label_store.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font","color",getPackageName())));
		label_store_price.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font","color",getPackageName())));
		// The button uses the theme's second drawable and font color, for example "mint_button2"
		// and "mint_font2", so it stands out from the labels.
		button_store_buy.setBackgroundResource(getResources().getIdentifier(skinName+"_button2","drawable",getPackageName()));
		button_store_buy.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font2","color",getPackageName())));
	}

	private void setLocale() {
		SharedPreferences pref = this.getSharedPreferences("option", Context.MODE_PRIVATE);
		Locale locale = Localization.getLocaleFromCode(pref.getString("language", "en"));
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		getSupportActionBar().setTitle(getString(R.string.store));
		label_store.setText(getString(R.string.store_message));
		button_store_buy.setText(getString(R.string.buy));
	}
}
