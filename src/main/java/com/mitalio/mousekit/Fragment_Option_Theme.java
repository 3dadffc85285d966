/*
 * Builds the theme options screen with three tappable cells and a sound checkbox. Values live in
 * the "option" preferences file. The first two cells open the theme and language chooser
 * activities. On each resume, the screen re-reads the sound flag, applies the stored theme's
 * colors and drawables, and sets the labels for the stored language. Returning from either chooser
 * activity therefore refreshes the screen.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalio.mousekit.optionActivity.Activity_Option_Theme_Language;
import com.mitalio.mousekit.optionActivity.Activity_Option_Theme_Theme;

import java.util.Locale;

public class Fragment_Option_Theme extends Fragment{
    /**
     * Views are gathered into these arrays so that setSkin can style them in loops.
     */
    private RelativeLayout[] cells = new RelativeLayout[3];
    private TextView[] labels = new TextView[5];
    private RelativeLayout cell_option_theme_1, cell_option_theme_2, cell_option_theme_3;
    private RelativeLayout layout_option_theme;
    private TextView label_theme, label_theme_detail, label_language, label_language_detail, label_sound;
    private CheckBox checkbox_sound;
    /**
     * Mirrors the "sound" preference and is updated whenever the checkbox changes.
     */
    private boolean sound;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View layout = inflater.inflate(R.layout.fragment_option_theme, container, false);
    	
    	layout_option_theme = (RelativeLayout) layout.findViewById(R.id.layout_option_theme);
    	cell_option_theme_1 = (RelativeLayout) layout.findViewById(R.id.cell_option_theme_1);
    	cell_option_theme_2 = (RelativeLayout) layout.findViewById(R.id.cell_option_theme_2);
    	cell_option_theme_3 = (RelativeLayout) layout.findViewById(R.id.cell_option_theme_3);
    	cells[0] = cell_option_theme_1;
    	cells[1] = cell_option_theme_2;
    	cells[2] = cell_option_theme_3;
    	
    	label_theme = (TextView) layout.findViewById(R.id.label_theme);
    	label_theme_detail = (TextView) layout.findViewById(R.id.label_theme_detail);
    	label_language = (TextView) layout.findViewById(R.id.label_language);
    	label_language_detail = (TextView) layout.findViewById(R.id.label_language_detail);
    	label_sound = (TextView) layout.findViewById(R.id.label_sound);
    	labels[0] = label_theme;
    	labels[1] = label_theme_detail;
    	labels[2] = label_language;
    	labels[3] = label_language_detail;
    	labels[4] = label_sound;
    	
    	checkbox_sound = (CheckBox) layout.findViewById(R.id.checkbox_sound);
        
    	// All three cells share one listener, and buttonClick tells them apart by view id.
    	for(int i = 0; i < cells.length; i ++){
    		cells[i].setOnClickListener(clickListener);
    	}

    	return layout;
    }
   
    /**
     * Forwards every cell click to buttonClick.
     */
    View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			buttonClick(v);
		}
    };
    
    
    @Override
    public void onResume(){
        super.onResume();
        // Because onStart has already attached the listener, a changed state here calls it, and it
        // only stores the same value back.
        sound = getActivity().getSharedPreferences("option", Context.MODE_PRIVATE).getBoolean("sound", false);
        checkbox_sound.setChecked(sound);
        
        setSkin();
        setLocale();
    }
    @Override
	public void onStart() {
		super.onStart();
		// Attaching the listener in onStart means it is in place before onResume sets the
		// checkbox.
		checkbox_sound.setOnCheckedChangeListener(switchListener);
		
	}
    
    /**
     * Each change to the sound checkbox is committed right away.
     */
    CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
    	@Override 
    	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    		if(buttonView == checkbox_sound){
    			SharedPreferences pref = getActivity().getSharedPreferences("option",Context.MODE_PRIVATE);
    			SharedPreferences.Editor edit = pref.edit();
    			sound = isChecked;
    			edit.putBoolean("sound", sound);
    			edit.commit();
    		
    		}
    	}
    };
	
	/**
	 * Opens the theme chooser for the first cell and the language chooser for the second; the
	 * third cell only writes a log line.
	 */
	public void buttonClick(View v){
		Intent intent;
		switch(v.getId()){
		case R.id.cell_option_theme_1:
			intent = new Intent(getActivity(), Activity_Option_Theme_Theme.class);
			startActivity(intent);
			break;
		case R.id.cell_option_theme_2:
			intent = new Intent(getActivity(), Activity_Option_Theme_Language.class);
			startActivity(intent);
			break;
		case R.id.cell_option_theme_3:
			Log.i("THM","3");
			break;
		default:
			break;
		}
	}
    
    private void setSkin(){
    	SharedPreferences pref = getActivity().getSharedPreferences("option",Context.MODE_PRIVATE);
    	// Each stored theme name needs a color named name_background, a drawable named name_button
    	// and a color named name_font.
    	String skinName = pref.getString("theme", "");
    	layout_option_theme.setBackgroundColor(
    			getResources().getColor(getResources().getIdentifier(skinName+"_background", "color", getActivity().getPackageName()))
    			);
    	
    	for(int i = 0;i < cells.length; i ++){
    		cells[i].setBackgroundResource(getResources().getIdentifier(skinName+"_button", "drawable", getActivity().getPackageName()));
    		// The new background can bring its own padding, so the padding is reset to zero.
    		cells[i].setPadding(0, 0, 0, 0);
    	}
    	
    	for(int i = 0; i < labels.length; i ++){
    		labels[i].setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font", "color", getActivity().getPackageName())));
		}
    		
    }
    
    private void setLocale(){
    	// set locale
    	SharedPreferences pref = getActivity().getSharedPreferences("option",Context.MODE_PRIVATE);
    	Locale locale = Localization.getLocaleFromCode(pref.getString("language", "en"));
    	Locale.setDefault(locale);
    	Configuration config = new Configuration();
    	config.locale = locale;
    	
    	// The resource configuration is updated before the getString calls so that the labels come
    	// out in the chosen language.
    	getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
    	label_theme.setText(getString(R.string.theme));
    	// The theme name is also looked up as a string resource name, while the language detail is
    	// the stored "language_label" text itself.
    	label_theme_detail.setText(getResources().getIdentifier(pref.getString("theme", ""), "string", getActivity().getPackageName()));
    	label_language.setText(getString(R.string.language));
    	label_language_detail.setText(pref.getString("language_label", ""));
    	label_sound.setText(getString(R.string.sound_effects));
    }
    
}
