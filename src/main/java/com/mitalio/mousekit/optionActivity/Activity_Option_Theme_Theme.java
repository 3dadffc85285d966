/*
 * Lets the user choose one of four color themes, storing the theme name and a 1-based
 * "theme_index" in the "option" shared preferences. onCreate builds the rows and puts the check on
 * the stored row. When StoreManager.isFullVersion is false, it also puts a lock on the fourth row.
 * onResume applies the theme's resources and the localized row labels. onClick saves the tapped
 * theme, logs it to Flurry and closes; the fourth theme is saved only when
 * StoreManager.checkIsFullVersion allows it. onStart and onStop open and close a Flurry session
 * around the screen's visible period.
 */
package com.mitalio.mousekit.optionActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.mitalio.mousekit.Localization;
import com.mitalio.mousekit.R;
import com.mitalio.mousekit.util.StoreManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Activity_Option_Theme_Theme extends Activity_Option_Navigation implements OnClickListener{	
	private RelativeLayout[] cells = new RelativeLayout[4];
	private TextView[] labels = new TextView[4];
	/**
	 * There is one lock view, attached only to the fourth row; setSkin gives it the theme's lock
	 * icon.
	 */
	private TextView[] locks = new TextView[1];

	private LinearLayout listLayout;
	private TextView check;

	private RelativeLayout layout_option_theme_theme;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option_theme_theme);		

		getSupportActionBar().setElevation(0);

		layout_option_theme_theme = (RelativeLayout) findViewById(R.id.layout_option_theme_theme);

		listLayout = (LinearLayout) findViewById(R.id.list_theme);

		check = new TextView(this);

		// Locks are created before the full-version branch, so setSkin can style them even when
		// they are never attached.
		for(int i = 0; i < locks.length; i++){
			locks[i] = new TextView(this);
		}

		for(int i = 0; i < cells.length; i++){
			RelativeLayout cell = new RelativeLayout(this);
			LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.cell_height));
			layout.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.margin_table_row));
			cell.setLayoutParams(layout);
			cell.setOnClickListener(this);

			TextView text = new TextView(this);
			RelativeLayout.LayoutParams layout2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout2.addRule(RelativeLayout.CENTER_VERTICAL);
			layout2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layout2.setMargins((int) getResources().getDimension(R.dimen.table_cell_margin), 0, 0, 0);
			text.setLayoutParams(layout2);
			text.setTextSize(getResources().getDimension(R.dimen.cell_text) / getResources().getDisplayMetrics().density);
			cell.addView(text);

			cells[i] = cell;
			labels[i] = text;

			listLayout.addView(cells[i]);
		}
		
		SharedPreferences pref = this.getSharedPreferences("option", Context.MODE_PRIVATE);
        // The index is 1-based: 0 means no stored choice and no check, while a stored 2 checks
        // cells[1].
        int theme_index = pref.getInt("theme_index", 0);
        if(theme_index > 0){
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(50, 50);
			layout.addRule(RelativeLayout.CENTER_VERTICAL);
			layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.setMargins(0, 0, (int) getResources().getDimension(R.dimen.table_cell_margin), 0);
			check.setLayoutParams(layout);
			
			// The check is placed only here, not on resume, because every tap that changes the
			// stored theme also closes this screen.
			cells[theme_index-1].addView(check);
        }

		if(!StoreManager.isFullVersion(this)){
			// The lock is 44 by 44 raw pixels and right-aligned like the check; one params object
			// is shared by every lock in the loop.
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(44, 44);
			layout.addRule(RelativeLayout.CENTER_VERTICAL);
			layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.setMargins(0, 0, (int) getResources().getDimension(R.dimen.table_cell_margin), 0);
			for(int i = 0; i < locks.length; i++){
				locks[i].setLayoutParams(layout);
			}
			// Only the fourth row, the sky theme, carries the lock.
			cells[3].addView(locks[0]);
		}
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// This session is ended in onStop, so each visible period of the screen forms one
		// analytics session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	public void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		setSkin();
		// setLocale must run on every resume because it also fills the row labels, which onCreate
		// leaves empty.
		setLocale();
	}

	public void onClick(View v) {
		SharedPreferences pref = this.getSharedPreferences("option",Context.MODE_PRIVATE);
        Editor edit = pref.edit();

		// 선택된 Cell 체크
        int index = cells.length;
		for(int i = 0; i < cells.length; i++){
			if(v == cells[i]){
				index = i;
				break;
			}
		}
                
		// 선택된 테마 저장
        switch (index) {
        case 0:
        	// Logging is wrapped so that an analytics failure cannot stop the theme from being
        	// saved.
        	try {
        		Map<String, String> articleParams = new HashMap<String, String>();
        		articleParams.put("Theme", "White");
        		FlurryAgent.logEvent("Theme", articleParams);
        	} catch (Exception e) {}
			edit.putString("theme", "white");
			break;
        case 1:
        	try {
        		Map<String, String> articleParams = new HashMap<String, String>();
        		articleParams.put("Theme", "Gray");
        		FlurryAgent.logEvent("Theme", articleParams);
        	} catch (Exception e) {}
			edit.putString("theme", "gray");
			break;
        case 2:
        	try {
        		Map<String, String> articleParams = new HashMap<String, String>();
        		articleParams.put("Theme", "Mint");
        		FlurryAgent.logEvent("Theme", articleParams);
        	} catch (Exception e) {}
			edit.putString("theme", "mint");
			break;
        case 3:
        	// When this check fails, the method returns before commit and finish, leaving the
        	// preferences untouched and the screen open.
        	if(StoreManager.checkIsFullVersion(this)){
        		try {
            		Map<String, String> articleParams = new HashMap<String, String>();
            		articleParams.put("Theme", "Sky");
            		FlurryAgent.logEvent("Theme", articleParams);
            	} catch (Exception e) {}
    			edit.putString("theme", "sky");
    			// The break sits inside the if, so only the allowed path reaches the shared save
    			// below.
    			break;
        	}else return;
        }
        // For example, tapping the Mint row (position 2) stores theme mint and theme_index 3.
        edit.putInt("theme_index",index+1);
		edit.commit();
		
		this.finish();
	}

	public void buttonClick_Back(View v) {
		this.finish();
	}
	
	/**
	 * Shows a short toast centered horizontally and raised 200 pixels above the middle of the
	 * screen.
	 */
	protected void PopUpMessageWithMsg(String msg){
		Toast message = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		message.setGravity(Gravity.CENTER, 0, -200);
		message.show();
	}

	private void setSkin(){
		SharedPreferences pref = this.getSharedPreferences("option",Context.MODE_PRIVATE);
        String skinName = pref.getString("theme", "");

		// Each resource name is the theme name plus a fixed suffix, so gray reads gray_background,
		// gray_button, gray_font, gray_icon_check and gray_icon_lock.
		layout_option_theme_theme.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_background","color",getPackageName())));

		for(int i = 0; i < cells.length; i++){
			cells[i].setBackgroundResource(getResources().
					getIdentifier(skinName+"_button","drawable",getPackageName()));
			// This clears any padding the background drawable adds, keeping the label margins set
			// in onCreate.
			cells[i].setPadding(0, 0, 0, 0);
		}

		for(int i = 0; i < labels.length; i++){
			labels[i].setTextColor(getResources().
					getColor(getResources().getIdentifier(skinName+"_font","color",getPackageName())));
		}

		check.setBackgroundResource(getResources().getIdentifier(skinName+"_icon_check","drawable",getPackageName()));

		for(int i = 0; i < locks.length; i++){
			locks[i].setBackgroundResource(getResources().
					getIdentifier(skinName+"_icon_lock","drawable",getPackageName()));
		}
	}

	private void setLocale(){
    	SharedPreferences pref = this.getSharedPreferences("option", Context.MODE_PRIVATE);
        String lang = pref.getString("language", "en");
        
        Locale locale = Localization.getLocaleFromCode(lang);
        
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Labels are set after the configuration update so that getString resolves them in the
        // stored language; in the reverse order they would show the previous locale's text.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        
        labels[0].setText(this.getString(R.string.white));
        labels[1].setText(this.getString(R.string.gray));
        labels[2].setText(this.getString(R.string.mint));
        labels[3].setText(this.getString(R.string.sky));
    }
}
