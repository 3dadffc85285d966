/*
 * Turns a text field and a panel of buttons into a remote keyboard. Typed text is mirrored to the
 * host through the inherited tcp connection, while ESC, language and eight user-configurable
 * shortcut buttons each send a single key code. onCreateView binds the views and seeds default
 * button labels in the "option" preferences. onResume reloads those labels, shows the soft
 * keyboard, clears the field and applies the skin. The keyboardSet flag ties the key listener, the
 * text watcher and keyboardReset together so that clearing the field is not mirrored to the host,
 * and every send reports its status through PopUpMessage.
 */
package com.mitalio.mousekit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.mitalio.mousekit.TCP.keyType;
import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Store;
import com.mitalio.mousekit.util.GoogleAnalyticsApplication;
import com.mitalio.mousekit.util.MouseKitAnalytics;
import com.mitalio.mousekit.util.StoreManager;

import java.util.HashMap;
import java.util.Map;

public class Fragment_Keyboard extends TCP_Fragment {
	
	private RelativeLayout layout_keyboard;
	private LinearLayout layout_keyboard_up;
	
	private RelativeLayout button_Esc;
	private RelativeLayout button_Lng;
	
	private TextView button_Esc_Text;    //skin
	private TextView button_Lng_Text;    //skin
	
	private RelativeLayout button_keyboard_pro;
	
	private RelativeLayout view_keyboard_top;
	/**
	 * Static so the static showKeyboard and hideKeyboard helpers can reach it; it holds the field
	 * from the most recently created view.
	 */
	private static EditText textField_Keyboard;
	private TextView label_line;
	private Button button_1;
	private Button button_2;
	private Button button_3;
	private Button button_4;
	private Button button_5;
	private Button button_6;
	private Button button_7;
	private Button button_8;
	/**
	 * Holds the same eight buttons as button_1 to button_8, so listener and skin setup can loop
	 * over them by index.
	 */
	private Button[] buttons = new Button[8];
	
	private AbsoluteLayout mousePad;    //skin
	private MousePad mousePadListener;
	
	private LinearLayout layout_pre_panelbar;    //skin
	private RelativeLayout button_Left;    //skin
	private TextView button_Left_Icon;    //skin
	
	private RelativeLayout button_Right;    //skin
	private TextView button_Right_Icon;    //skin
	
    /**
     * True while edits to the field should be sent to the host. It is cleared before the field is
     * emptied and set again by keyboardReset once the field is empty, so the reset itself sends
     * nothing.
     */
    boolean keyboardSet;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_keyboard, container, false);

		textField_Keyboard = (EditText) layout.findViewById(R.id.editText_keyboard);
		
		layout_keyboard = (RelativeLayout) layout.findViewById(R.id.layout_keyboard);
		
		layout_keyboard_up = (LinearLayout) layout.findViewById(R.id.layout_keyboard_up);
		
		button_Esc = (RelativeLayout)layout.findViewById(R.id.button_keyboard_esc);
		button_Esc_Text = (TextView) layout.findViewById(R.id.button_keyboard_esc_text);
		button_Lng = (RelativeLayout)layout.findViewById(R.id.button_keyboard_lng);
		button_Lng_Text = (TextView) layout.findViewById(R.id.button_keyboard_lng_text);
		
		button_keyboard_pro = (RelativeLayout)layout.findViewById(R.id.button_keyboard_pro);
		
		button_Esc.setOnClickListener(clickListener);
		button_Lng.setOnClickListener(clickListener);
		
	    view_keyboard_top = (RelativeLayout) layout.findViewById(R.id.view_keyboard_top);
		label_line = (TextView) layout.findViewById(R.id.line_keyboard);
		button_1 = (Button)layout.findViewById(R.id.button_keyboard_up1);
		button_2 = (Button)layout.findViewById(R.id.button_keyboard_up2);
		button_3 = (Button)layout.findViewById(R.id.button_keyboard_up3);
		button_4 = (Button)layout.findViewById(R.id.button_keyboard_up4);
		button_5 = (Button)layout.findViewById(R.id.button_keyboard_up5);
		button_6 = (Button)layout.findViewById(R.id.button_keyboard_up6);
		button_7 = (Button)layout.findViewById(R.id.button_keyboard_up7);
		button_8 = (Button)layout.findViewById(R.id.button_keyboard_up8);
		
		buttons[0] = button_1;
		buttons[1] = button_2;
		buttons[2] = button_3;
		buttons[3] = button_4;
		buttons[4] = button_5;
		buttons[5] = button_6;
		buttons[6] = button_7;
		buttons[7] = button_8;

        for(int i = 0; i < buttons.length; i++){
    		buttons[i].setOnClickListener(clickListener);
        }
        
		view_keyboard_top.setOnClickListener(clickListener);
		
		textField_Keyboard.setOnKeyListener(keyboardListener);
		textField_Keyboard.addTextChangedListener(keyboardWatcher);
		
		// Seeds only the labels that are still unset (read as empty), so labels the user already
		// chose are kept; commit writes them before onResume reads them back.
		SharedPreferences setting = getActivity().getSharedPreferences("option", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		if (setting.getString("UserButton1", "").equals(""))
			editor.putString("UserButton1", "TAB");
		if (setting.getString("UserButton2", "").equals(""))
			editor.putString("UserButton2", "CANCEL");
		if (setting.getString("UserButton3", "").equals(""))
			editor.putString("UserButton3", "F2");
		if (setting.getString("UserButton4", "").equals(""))
			editor.putString("UserButton4", "F5");
		if (setting.getString("UserButton5", "").equals(""))
			editor.putString("UserButton5", "HOME");
		if (setting.getString("UserButton6", "").equals(""))
			editor.putString("UserButton6", "PAGE UP");
		if (setting.getString("UserButton7", "").equals(""))
			editor.putString("UserButton7", "PAGE DN");
		if (setting.getString("UserButton8", "").equals(""))
			editor.putString("UserButton8", "END");
		editor.commit();
		
		mousePad = (AbsoluteLayout) layout.findViewById(R.id.view_keyboard_mouse);
		layout_pre_panelbar = (LinearLayout) layout.findViewById(R.id.layout_keyboard_panelbar);
		button_Left = (RelativeLayout) layout.findViewById(R.id.button_keyboard_left);
		button_Left_Icon = (TextView) layout.findViewById(R.id.button_keyboard_left_icon);
		button_Right = (RelativeLayout) layout.findViewById(R.id.button_keyboard_right);
		button_Right_Icon = (TextView) layout.findViewById(R.id.button_keyboard_right_icon);
		
		// Kept only as a reference here; the pad and the left and right bars are handed over at
		// construction.
		mousePadListener = new MousePad(this, mousePad, button_Left, button_Right);
		
		button_keyboard_pro.setOnClickListener(new View.OnClickListener()
        {
	        @Override
	        public void onClick(View v) {
	        	buttonClick_Pro(v);
	        }
        });
		
		//Analytics
		MouseKitAnalytics.startAnalytics((GoogleAnalyticsApplication)getActivity().getApplication(), "KEYBOARD");
		
		return layout;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so an analytics session spans exactly the time the
		// fragment is started.
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try{
			// Logging failures are swallowed so analytics can never stop the tab from resuming.
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Tab", "Keyboard");	
			FlurryAgent.logEvent("Tab", articleParams);
		}catch(Exception e){
			
		}
		setKeyboardShow(getActivity(), true);
		
		// Labels are reread on every resume, so changes saved elsewhere in the "option"
		// preferences show up when the user returns to this tab.
		SharedPreferences setting = getActivity().getSharedPreferences("option", Context.MODE_PRIVATE);
		button_1.setText(setting.getString("UserButton1", ""));
		button_2.setText(setting.getString("UserButton2", ""));
		button_3.setText(setting.getString("UserButton3", ""));
		button_4.setText(setting.getString("UserButton4", ""));
		button_5.setText(setting.getString("UserButton5", ""));
		button_6.setText(setting.getString("UserButton6", ""));
		button_7.setText(setting.getString("UserButton7", ""));
		button_8.setText(setting.getString("UserButton8", ""));
		
		if(!StoreManager.isFullVersion(getActivity())){
			button_keyboard_pro.setVisibility(View.VISIBLE);
		}else{
			// Any running animation is cleared before hiding the button, so nothing is left
			// playing on a view that is no longer shown.
			button_keyboard_pro.clearAnimation();
			button_keyboard_pro.setVisibility(View.GONE);
		}
		
		// Clearing the flag first stops keyboardReset's setText("") from being mirrored as
		// backspaces for text left over from before.
		keyboardSet = false;
		keyboardReset();
		
		setSkin();
	}
	
	View.OnKeyListener keyboardListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			
			// Backspace is handled on key-down, before the field deletes anything, and every other
			// key on key-up, so each press is sent once.
			if(event.getAction() == (keyCode == KeyEvent.KEYCODE_DEL ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP)){
				// When the field is empty, typing backspace changes no text, so the watcher never
				// fires. The key is sent here instead. When the field has text, the deletion
				// reaches onTextChanged, which sends the backspace.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					
					EditText editText = (EditText)v;
					int len = editText.getText().length();
					
					if(len == 0)
						sendDelete();
				}
				else if(keyCode == KeyEvent.KEYCODE_ENTER) {
					// Same guard as in onResume: for example, with "abc" still in the field,
					// emptying it without the guard would send three backspaces after Enter and
					// erase the line on the host.
					keyboardSet = false;
					sendEnter();
					
					keyboardReset();
					// Returning true consumes Enter so the EditText does not handle it itself.
					// Every other key returns false and keeps its normal editing behaviour.
					return true;
				}		
			}
			
			return false;
		}
	};
	
	/**
	 * Static so it can be called with just an Activity; show and hide both act on the shared
	 * static field.
	 */
	public static void setKeyboardShow(Activity context, boolean show) {
		if (show)
			showKeyboard(context);
		else
			hideKeyboard(context);
	}	

	/**
	 * Looked up from the first Activity passed in and then reused by both helpers.
	 */
	private static InputMethodManager imm = null;

	private static void showKeyboard(Activity context) {
		if (imm == null) {        		
    		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	}
    	imm.showSoftInput(textField_Keyboard, InputMethodManager.SHOW_IMPLICIT);
	}

	private static void hideKeyboard(Activity context) {
		if (imm == null) {        		
    		imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	}

		// Guards the case where no view has been created yet, since hiding needs the field's
		// window token.
		if (textField_Keyboard != null)        	
			imm.hideSoftInputFromWindow(textField_Keyboard.getWindowToken(), 0);
	}
	
	/**
	 * Leaves the field empty and focused so the next keystroke starts a new edit. keyboardSet is
	 * set only after setText, so the clearing change itself is skipped by the watcher.
	 */
	public void keyboardReset() {
		
		textField_Keyboard.setText("");
		textField_Keyboard.requestFocus();
		
		keyboardSet = true;
	}
	
	TextWatcher keyboardWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// Only onTextChanged acts. It gets the change's position and sizes, which the
			// mirroring needs, while the other two callbacks are left empty.
			if(keyboardSet){
				// One backspace is sent for each replaced character before the new text, so the
				// host ends up with the same text as the field.
				for(int i=0; i<before; i++)
					sendDelete();
				// Each change is mirrored on the host as backspaces plus retyped text. For
				// example, when an IME composing "hel" becomes "hell", before=3 and count=4, so
				// three backspaces are sent, then "hell" (the 4 characters from start).
				String str = s.toString().substring(start, start + count);
				sendString(str);
			}
		}
	};
	
	/**
	 * Maps a button label to a key code by exact, case-sensitive match. Any label not listed
	 * returns null, and that null is passed on as is by buttonClick_User.
	 */
	public keyType stringToKeyType(String title){
		
		if (title.equals("PAGE UP"))
			return keyType.keyPageUp;
		else if (title.equals("PAGE DN"))
			return keyType.keyPageDown;
		else if (title.equals("HOME"))
			return keyType.keyHome;
		else if (title.equals("END"))
			return keyType.keyEnd;
		else if (title.equals("INSERT"))
			return keyType.keyInsert;
		else if (title.equals("DELETE"))
			return keyType.keyDelete;
		else if (title.equals("ENTER"))
			return keyType.keyEnter;
		else if (title.equals("ESC"))
			return keyType.keyEsc;
		else if (title.equals("F1"))
			return keyType.keyF1;
		else if (title.equals("F2"))
			return keyType.keyF2;
		else if (title.equals("F3"))
			return keyType.keyF3;
		else if (title.equals("F4"))
			return keyType.keyF4;
		else if (title.equals("F5"))
			return keyType.keyF5;
		else if (title.equals("F6"))
			return keyType.keyF6;
		else if (title.equals("F7"))
			return keyType.keyF7;
		else if (title.equals("F8"))
			return keyType.keyF8;
		else if (title.equals("F9"))
			return keyType.keyF9;
		else if (title.equals("F10"))
			return keyType.keyF10;
		else if (title.equals("F11"))
			return keyType.keyF11;
		else if (title.equals("F12"))
			return keyType.keyF12;
		else if (title.equals("SHIFT+F5"))
			return keyType.keyShiftF5;
		else if (title.equals("COPY"))
			return keyType.keyCopy;
		else if (title.equals("PASTE"))
			return keyType.keyPaste;
		else if (title.equals("CUT"))
			return keyType.keyCut;
		else if (title.equals("CANCEL"))
			return keyType.keyCancel;
		else if (title.equals("CLOSE"))
			return keyType.keyClose;
		else if (title.equals("TAB"))
			return keyType.keyTab;
		else if (title.equals("BACKSPACE"))
			return keyType.keyBackspace;
		else if (title.equals("SPACE"))
			return keyType.keySpace;
		
		// 방향키
		else if (title.equals("UP"))
			return keyType.keyUp;
		else if (title.equals("DOWN"))
			return keyType.keyDown;
		else if (title.equals("LEFT"))
			return keyType.keyLeft;
		else if (title.equals("RIGHT"))
			return keyType.keyRight;
		// Reached when no label matched, for example a label in lower case.
		return null;
	}
	
	/**
	 * The pressed button's own label picks the key, so changing a label in the preferences changes
	 * the key sent without any code change.
	 */
	public void buttonClick_User(View v){
		// User buttons send only when this full-version check passes; otherwise the press sends
		// nothing.
		if (StoreManager.checkIsFullVersion(getActivity())) {
			int state = tcp.SendKeyCode(stringToKeyType(((Button)v).getText().toString()));
			PopUpMessage(state);
		}
	}
	
	public void buttonClick_Esc(View v){
		int state = tcp.SendKeyCode(keyType.keyEsc);
		PopUpMessage(state);
	}
	
	public void buttonClick_Lng(View v){
		int state = tcp.SendKeyCode(keyType.keyLng);
		PopUpMessage(state);
	}
	
	/**
	 * Opens the options screen with "start" set to 1; its meaning is left to
	 * Activity_OptionTabbar.
	 */
	public void buttonClick_Option(View v){
		Intent i = new Intent(getActivity(), Activity_OptionTabbar.class);			
		i.putExtra("start", 1);
		startActivity(i);
	}
	
	/**
	 * The store event is logged before the store screen opens; a logging failure is ignored so the
	 * screen still opens.
	 */
	public void buttonClick_Pro(View v) {
		try{
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Store", "Ad");	
			FlurryAgent.logEvent("Store", articleParams);
		}catch(Exception e){
			
		}
		Intent intent = new Intent(getActivity(), Activity_Option_Info_Store.class);
		startActivity(intent);
	}
	
	/**
	 * Shared by ESC, the language key, the top bar and the eight user buttons. Views are matched
	 * by identity, and anything not matched earlier falls into the user-button branch.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == button_Esc){
				// ESC is gated by the full-version check, while the language key below is always
				// sent.
				if(StoreManager.checkIsFullVersion(getActivity())){
				buttonClick_Esc(v);
				}
			} else if(v == button_Lng){
				buttonClick_Lng(v);
			} else if(v == view_keyboard_top){
				// clicks on the top bar are ignored
			} else {
				buttonClick_User(v);
			}
		}
	};
	
	public void sendString(String string){

		int state = tcp.SendString(string);
		PopUpMessage(state);
	}
	
	/**
	 * Sends one host backspace per call. The key listener and the text watcher both route
	 * deletions through here.
	 */
	public void sendDelete(){
		int state = tcp.SendKeyCode(keyType.keyBackspace);
		PopUpMessage(state);
	}
	
	public void sendEnter(){
		int state = tcp.SendKeyCode(keyType.keyEnter);
		PopUpMessage(state);
	}
	
	@Override
	public void setButtonsHide(boolean hidden){
		
		int time = 500;
		// For example, hidden=true gives init=1 and fades the top bar from alpha 1 to 0 over 500
		// ms. setFillAfter keeps the end alpha after the animation, so the bar stays hidden or
		// shown.
		int init = hidden?1:0;
		AlphaAnimation ani = new AlphaAnimation(init, 1 - init);
		ani.setDuration(time);
		ani.setFillAfter(true);
		view_keyboard_top.startAnimation(ani);
		
	}
	
	private void setSkin(){
		SharedPreferences setting = getActivity().getSharedPreferences("option", Context.MODE_PRIVATE);
		// The "theme" preference is a prefix for resource names: a theme "x" looks up colors and
		// drawables such as "x_background", "x_button" and "x_font" by name in this package.
		String skinName = setting.getString("theme", "");
		layout_keyboard.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_background", "color", getActivity().getPackageName())));
		
		// The "picture" theme replaces the plain background color just set with a drawable named
		// by the "picture" preference, "water_lily" by default.
		if("picture".equals(skinName)){
			layout_keyboard.setBackgroundResource(getResources().getIdentifier(setting.getString("picture", "water_lily"), "drawable", getActivity().getPackageName()));
		}
		
		layout_keyboard_up.setBackgroundResource(getResources().getIdentifier(skinName+"_bg_panel", "drawable", getActivity().getPackageName()));
		layout_keyboard_up.setPadding(8, 8, 8, 8);
		
		button_Esc.setBackgroundResource(getResources().getIdentifier(skinName+"_button", "drawable", getActivity().getPackageName()));
		button_Esc.setPadding(0, 0, 0, 0);
		button_Esc_Text.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font", "color", getActivity().getPackageName())));
		
		button_Lng.setBackgroundResource(getResources().getIdentifier(skinName+"_button", "drawable", getActivity().getPackageName()));
		button_Lng_Text.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font", "color", getActivity().getPackageName())));
		button_Lng.setPadding(0, 0, 0, 0);
		
		// The language key is shown only when tcp.isWindow() is true and removed from the layout
		// otherwise.
		if(tcp.isWindow()){
			button_Lng.setVisibility(View.VISIBLE);
		} else {
			button_Lng.setVisibility(View.GONE);
		}
		
		label_line.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_line", "color", getActivity().getPackageName())));
		
		// All eight user buttons share the same panel-button drawable and "_font2" text color.
		for(int i = 0; i < buttons.length; i++){
			buttons[i].setBackgroundResource(getResources().getIdentifier(skinName+"_panelbutton", "drawable", getActivity().getPackageName()));
			buttons[i].setPadding(0, 0, 0, 0);
			buttons[i].setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font2", "color", getActivity().getPackageName())));
		}
		
		mousePad.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_background", "color", getActivity().getPackageName())));
		layout_pre_panelbar.setBackgroundResource(getResources().getIdentifier(skinName+"_bg_bar", "drawable", getActivity().getPackageName()));
		layout_pre_panelbar.setPadding(5, 5, 5, 5);
		button_Left.setBackgroundResource(getResources().getIdentifier(skinName+"_barleft", "drawable", getActivity().getPackageName()));
		button_Left_Icon.setBackgroundResource(getResources().getIdentifier(skinName+"_icon_dot", "drawable", getActivity().getPackageName()));
		button_Right.setBackgroundResource(getResources().getIdentifier(skinName+"_barright", "drawable", getActivity().getPackageName()));
		button_Right_Icon.setBackgroundResource(getResources().getIdentifier(skinName+"_icon_dot", "drawable", getActivity().getPackageName()));
	}
}
