/*
 * Lets the user pick one of ten app languages from a list of tappable rows and stores the choice
 * in the "option" shared preferences. onCreate builds the rows once. onResume then labels them,
 * marks the stored choice with a check, and reapplies the theme colors and locale. onClick maps
 * the tapped row's position to a language code and label, saves them with a 1-based
 * "language_index", and closes the screen. Row position is the only link between the labels in
 * onResume, the cases in onClick and the check placement, so all three must keep the same order.
 */
package com.mitalio.mousekit.optionActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalio.mousekit.Localization;
import com.mitalio.mousekit.R;

import java.util.Locale;

public class Activity_Option_Theme_Language extends Activity_Option_Navigation implements OnClickListener{
	/**
	 * Rows and labels share positions 0 to 9: position i is case i in onClick and is stored as
	 * index i+1.
	 */
	private RelativeLayout[] cells = new RelativeLayout[10];
	private TextView[] labels = new TextView[10];
	
	private LinearLayout listLayout;
	/**
	 * A single check mark view is shared by all rows and moved to whichever row matches the stored
	 * index.
	 */
	private TextView check;

	private RelativeLayout layout_option_theme_language;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option_theme_language);		

		getSupportActionBar().setElevation(0);

		layout_option_theme_language = (RelativeLayout) findViewById(R.id.layout_option_theme_language);

		listLayout = (LinearLayout) findViewById(R.id.list_language);

		check = new TextView(this);
		
		// Each row gets the activity as its click listener, so onClick can find the tapped row by
		// comparing references.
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
			// getDimension returns pixels, so dividing by density gives a dp count that
			// setTextSize takes as sp; for example a 16dp dimension on a density-2 screen gives 32
			// / 2 = 16.
			text.setTextSize(getResources().getDimension(R.dimen.cell_text) / getResources().getDisplayMetrics().density);
			cell.addView(text);

			cells[i] = cell;
			labels[i] = text;

			listLayout.addView(cells[i]);
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		labels[0].setText("한국어");
		labels[1].setText("English");
		labels[2].setText("日本語");
		labels[3].setText("简体中文");
		labels[4].setText("繁體中文");
		labels[5].setText("Deutsch");
		labels[6].setText("Français");
		labels[7].setText("Spanish");
		labels[8].setText("Italiano");
		labels[9].setText("Portuguese");
        
        SharedPreferences pref = this.getSharedPreferences("option", Context.MODE_PRIVATE);
        // The stored index is 1-based, and the default 0 means nothing has been chosen, so no
        // check is shown on first use.
        int language_index = pref.getInt("language_index", 0);
        if(language_index > 0){
			// The check is 50 by 50 raw pixels, pinned to the right edge and vertically centered
			// in the row.
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(50, 50);
			layout.addRule(RelativeLayout.CENTER_VERTICAL);
			layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.setMargins(0, 0, (int) getResources().getDimension(R.dimen.table_cell_margin), 0);
			check.setLayoutParams(layout);
			
			// onResume may run again while the check mark is still attached
			if(check.getParent() != null){
				((ViewGroup) check.getParent()).removeView(check);
			}
			// Subtracting one turns the stored 1-based index back into a row position; a stored 3
			// marks cells[2], the third row.
			cells[language_index-1].addView(check);
        }
		
		// Both read the preferences again on every resume, so a theme or language changed
		// elsewhere shows on return.
		setSkin();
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
                
		// 선택된 언어 저장
        switch (index) {
        case 0:
			edit.putString("language", "ko");
			edit.putString("language_label", "한국어");
			break;
        case 1:
			edit.putString("language", "en");
			edit.putString("language_label", "English");			
			break;
        case 2:
			edit.putString("language", "ja");
			edit.putString("language_label", "日本語");		
			break;
        case 3:
	        edit.putString("language", "zh_CN");
			edit.putString("language_label", "简体中文");		
			break;
        case 4:
	        edit.putString("language", "zh_TW");
			edit.putString("language_label", "繁體中文");		
			break;
        case 5:
			edit.putString("language", "de");
			edit.putString("language_label", "Deutsch");	
			break;
        case 6:
			edit.putString("language", "fr");
			edit.putString("language_label", "Français");	
			break;
        case 7:
			edit.putString("language", "es");
			edit.putString("language_label", "Spanish");
			break;
        case 8:
			edit.putString("language", "it");
			edit.putString("language_label", "Italiano");		
			break;
        case 9:
			edit.putString("language", "pt");
			edit.putString("language_label", "Portuguese");
			break;
        }
        // Saved 1-based so that 0 stays free as the "nothing chosen" default read in onResume;
        // tapping the third row stores 3.
        edit.putInt("language_index",index+1);
		// commit writes synchronously, so the values are stored before the screen closes.
		edit.commit();
		
		this.finish();
	}

	public void buttonClick_Back(View v) {
		this.finish();
	}

	/**
	 * Resource names are built from the stored theme name: mint gives mint_background,
	 * mint_button, mint_font and mint_icon_check, so each must exist for every stored theme.
	 */
	private void setSkin(){
		SharedPreferences pref = this.getSharedPreferences("option",
				Context.MODE_PRIVATE);
        String skinName = pref.getString("theme", "");

		layout_option_theme_language.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_background","color",getPackageName())));

		for(int i = 0; i < cells.length; i++){
			cells[i].setBackgroundResource(getResources().
					getIdentifier(skinName+"_button","drawable",getPackageName()));
			// A background drawable can bring its own padding, and resetting it keeps the label
			// margins set in onCreate.
			cells[i].setPadding(0, 0, 0, 0);
		}

		for(int i = 0; i < labels.length; i++){
			labels[i].setTextColor(getResources().
					getColor(getResources().getIdentifier(skinName+"_font","color",getPackageName())));
		}

		check.setBackgroundResource(getResources().getIdentifier(skinName+"_icon_check","drawable",getPackageName()));
	}
	
	/**
	 * Reads the stored code, defaulting to en, and applies its locale to the JVM default and to
	 * this activity's base resources, so strings loaded afterwards use it.
	 */
	private void setLocale(){
    	SharedPreferences pref = this.getSharedPreferences("option", Context.MODE_PRIVATE);
        String lang = pref.getString("language", "en");
        
        Locale locale = Localization.getLocaleFromCode(lang);
        
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
}
