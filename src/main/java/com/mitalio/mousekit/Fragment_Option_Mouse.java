/*
 * Builds the mouse options screen: two checkboxes for reverse and gesture, and two sliders for
 * pointer and wheel sensitivity. Every value is stored in the "option" preferences file and
 * written at once on each change. onCreateView looks up the views, and onStart loads the stored
 * values into them before attaching the listeners. On each resume, onResume recolors the screen
 * from the stored theme name and resets the label texts for the stored language. The gesture
 * checkbox only keeps a change when StoreManager reports the full version.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitalio.mousekit.util.StoreManager;

import java.util.Locale;

public class Fragment_Option_Mouse extends Fragment{
    /**
     * Views are gathered into these arrays in onCreateView so that setSkin can style them in
     * loops.
     */
    private RelativeLayout[] cells = new RelativeLayout[4];
    private TextView[] labels = new TextView[6];
    private RelativeLayout layout_option_mouse, cell_option_mouse_1, cell_option_mouse_2, cell_option_mouse_3,cell_option_mouse_4;
    private CheckBox switch_Reverse;
    private CheckBox switch_Gesture;
    private SeekBar slider_MouseSensitive, slider_WheelSensitive;
    private TextView label_reverse, label_gesture, label_mousesensitive, label_wheelsensitive, label_mousesensitivity, label_wheelsensitivity;
    
    /**
     * Sensitivities run from 1 to 10, always one more than the matching slider's progress.
     */
    private int mouseSensitive, wheelSensitive;
    private boolean reverse, gesture;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View layout = inflater.inflate(R.layout.fragment_option_mouse, container, false);
        layout_option_mouse = (RelativeLayout) layout.findViewById(R.id.layout_option_mouse);
        
        slider_MouseSensitive = (SeekBar) layout.findViewById(R.id.seekbar_mousesensitive);
        slider_WheelSensitive = (SeekBar) layout.findViewById(R.id.seekbar_wheelsensitive);
        // A max of 9 gives progress 0 to 9, which the slider listener maps to sensitivity 1 to 10.
        slider_MouseSensitive.setMax(9);
        slider_WheelSensitive.setMax(9);
        
        switch_Reverse = (CheckBox) layout.findViewById(R.id.checkbox_reverse);
        switch_Gesture = (CheckBox) layout.findViewById(R.id.checkbox_gesture);
        
        label_reverse = (TextView) layout.findViewById(R.id.label_reverse);
        label_gesture = (TextView) layout.findViewById(R.id.label_gesture);
        label_mousesensitive = (TextView) layout.findViewById(R.id.label_mousesensitive);
        label_wheelsensitive = (TextView) layout.findViewById(R.id.label_wheelsensitive);
        label_mousesensitivity = (TextView) layout.findViewById(R.id.label_mousesensitivity);
        label_wheelsensitivity = (TextView) layout.findViewById(R.id.label_wheelsensitivity);
        
        // setSkin gives all six labels the same font color, so their order here has no effect.
        labels[0] = label_reverse;
        labels[1] = label_gesture;
        labels[2] = label_mousesensitive;
        labels[3] = label_mousesensitivity;
        labels[4] = label_wheelsensitive;
        labels[5] = label_wheelsensitivity;
        
        cell_option_mouse_1 = (RelativeLayout) layout.findViewById(R.id.cell_option_mouse_1);
        cell_option_mouse_2 = (RelativeLayout) layout.findViewById(R.id.cell_option_mouse_2);
        cell_option_mouse_3 = (RelativeLayout) layout.findViewById(R.id.cell_option_mouse_3);
        cell_option_mouse_4 = (RelativeLayout) layout.findViewById(R.id.cell_option_mouse_4);
        cells[0] = cell_option_mouse_1;
        cells[1] = cell_option_mouse_2;
        cells[2] = cell_option_mouse_3;
        cells[3] = cell_option_mouse_4;
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        
    	// This is the same "option" file that Fragment_Option_Theme uses for the theme, language
    	// and sound values.
    	SharedPreferences pref = getActivity().getSharedPreferences("option",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();

        reverse = pref.getBoolean("reverse", false);
        switch_Reverse.setChecked(reverse);
        // On the first start the listener is attached only after the stored state is applied, so
        // loading the value does not call it and write it back.
        switch_Reverse.setOnCheckedChangeListener(switchListener);
        
        gesture = pref.getBoolean("gesture", false);
        switch_Gesture.setChecked(gesture);
        switch_Gesture.setOnCheckedChangeListener(switchListener);
        
        // A value of -1 means the key is missing, so the first run stores a default of 4 and
        // commits it.
        mouseSensitive = pref.getInt("mouseSensitive", -1);
        if(mouseSensitive < 0){
        	mouseSensitive = 4;
        	edit.putInt("mouseSensitive", mouseSensitive);
        	edit.commit();
        }
        // A stored 4 becomes progress 3, and the label beside the slider shows "4".
        slider_MouseSensitive.setProgress(mouseSensitive-1);
        slider_MouseSensitive.setOnSeekBarChangeListener(seekbarListenr);
        label_mousesensitivity.setText(Integer.toString(mouseSensitive) );
        
        wheelSensitive = pref.getInt("wheelSensitive", -1);
        if(wheelSensitive < 0){
        	wheelSensitive = 4;
        	edit.putInt("wheelSensitive", wheelSensitive);
        	edit.commit();
        }
        slider_WheelSensitive.setProgress(wheelSensitive-1);
        slider_WheelSensitive.setOnSeekBarChangeListener(seekbarListenr);
        label_wheelsensitivity.setText(Integer.toString(wheelSensitive) );
    }
    
    @Override
    public void onResume(){
    	// Skin and locale are applied again on every resume so that theme or language changes made
    	// elsewhere show up on return.
    	super.onResume();
    	setSkin();
    	setLocale();
    }
    
    /**
     * Both checkboxes share this listener, which tells them apart by object identity and commits
     * each change immediately.
     */
    CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
    	@Override 
    	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    		if(buttonView == switch_Reverse){
    			reverse = isChecked;
    			SharedPreferences pref = getActivity().getSharedPreferences("option",Context.MODE_PRIVATE);
    			SharedPreferences.Editor edit = pref.edit();
    			edit.putBoolean("reverse", reverse);
    			edit.commit();
    		}else if(buttonView == switch_Gesture){
    			// gesture option is only available in the full version; revert the toggle otherwise
    			if(!StoreManager.checkIsFullVersion(getActivity())){
    				// The previous state is put back and the method returns, so neither the field
    				// nor the stored value changes.
    				buttonView.setChecked(!isChecked);
    				return;
    			}
    			gesture = isChecked;
    			SharedPreferences pref = getActivity().getSharedPreferences("option",Context.MODE_PRIVATE);
    			SharedPreferences.Editor edit = pref.edit();
    			edit.putBoolean("gesture", gesture);
    			edit.commit();
    		}
    	}
    };
    /**
     * Only onProgressChanged acts; it is called at each step while dragging, so every step is
     * committed.
     */
    SeekBar.OnSeekBarChangeListener seekbarListenr = new SeekBar.OnSeekBarChangeListener(){

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress , boolean fromUser) {
			if(seekBar == slider_MouseSensitive){
				// Progress 0 becomes 1 and progress 9 becomes 10; the label and the stored value
				// are updated together.
				mouseSensitive = progress+1;
				label_mousesensitivity.setText(Integer.toString(mouseSensitive));
				SharedPreferences pref = getActivity().getSharedPreferences("option",Context.MODE_PRIVATE);
    			SharedPreferences.Editor edit = pref.edit();
    			edit.putInt("mouseSensitive", mouseSensitive);
    			edit.commit();
			}else if(seekBar == slider_WheelSensitive){
				wheelSensitive = progress+1;
				label_wheelsensitivity.setText(Integer.toString(wheelSensitive));
				SharedPreferences pref = getActivity().getSharedPreferences("option",Context.MODE_PRIVATE);
    			SharedPreferences.Editor edit = pref.edit();
    			edit.putInt("wheelSensitive", wheelSensitive);
    			edit.commit();
			}
		}
    	
    };
    
    
    /**
     * Resource names are built from the stored theme name, so a theme "x" needs a color
     * x_background, a drawable x_button and a color x_font.
     */
    private void setSkin(){

    	SharedPreferences pref = getActivity().getSharedPreferences("option",Context.MODE_PRIVATE);
    	String skinName = pref.getString("theme", "");
    	layout_option_mouse.setBackgroundColor(
    			getResources().getColor(getResources().getIdentifier(skinName+"_background", "color", getActivity().getPackageName()))
    			);
    	
    	for(int i = 0;i < cells.length; i ++){
    		cells[i].setBackgroundResource(getResources().getIdentifier(skinName+"_button", "drawable", getActivity().getPackageName()));
    		// Setting a background can take on the drawable's padding, so the padding is reset to
    		// zero afterwards.
    		cells[i].setPadding(0, 0, 0, 0);
    	}
    	
    	for(int i = 0; i < labels.length; i ++){
    		labels[i].setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font", "color", getActivity().getPackageName())));
		}
    }
    
    //show message
    protected void PopUpMessageWithMsg(String msg){
		// Shows a short message centered on the screen and shifted 200 pixels up.
		Toast message=Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		message.setGravity(Gravity.CENTER, 0, -200);
		message.show();
	}
    
    private void setLocale(){
    	// The stored language code, "en" when none is stored, is turned into a Locale and also
    	// made the JVM default.
    	Locale locale = Localization.getLocaleFromCode(getActivity().getSharedPreferences("option",Context.MODE_PRIVATE).getString("language", "en"));
    	Locale.setDefault(locale);
    	Configuration config = new Configuration();
    	config.locale = locale;
    	
    	// Updating the base context's resources first makes the later getString calls return text
    	// in the new language.
    	getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
    	
    	label_reverse.setText(getString(R.string.reverse));
    	label_gesture.setText(getString(R.string.gesture));
    	label_mousesensitive.setText(getString(R.string.mouse_sensitive));
    	label_wheelsensitive.setText(getString(R.string.wheel_sensitive));
    }
}
