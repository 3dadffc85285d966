/*
 * Presenter tab that sends slideshow keys to the connected computer. Its buttons send single key
 * codes through the shared tcp connection, and a GyroMousePad drives the central pad and its three
 * bar buttons. Each action that starts or moves a show also restarts an elapsed-time clock:
 * timerStart records the start time, a background TimerThread ticks once a second, and mHandler
 * writes the elapsed time on button_next_time. onResume reapplies the theme from shared
 * preferences, resets the pad, shows or hides the store button and stops any running clock, and
 * onPause releases the pad, so the views must already be bound in onCreateView.
 */
package com.mitalio.mousekit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Store;
import com.mitalio.mousekit.util.GoogleAnalyticsApplication;
import com.mitalio.mousekit.util.MouseKitAnalytics;
import com.mitalio.mousekit.util.StoreManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Fragment_Presenter extends TCP_Fragment{
	private RelativeLayout layout_pre;
	private RelativeLayout layout_pre_up;
	
	//press button
	private RelativeLayout button_Esc;
	private TextView button_Esc_Text;
	private RelativeLayout button_pre_pro;
	
	//gyroscope pad
	private AbsoluteLayout mousePad;
	private GyroMousePad mousePadListener;
	private LinearLayout layout_pre_panelbar;
	private RelativeLayout button_Left,button_Right;
	private TextView button_Left_Icon,button_Right_Icon;
	private ImageButton button_Center;
	private LinearLayout layout_pre_down;
	private TextView label_state;
	
	//button
	private Button button_Home,button_F5,button_ShiftF5,button_End;
	private TextView label_line;
	private RelativeLayout button_prev;
	private TextView button_prev_icon,button_prev_text;
	private RelativeLayout button_next;
	private TextView button_next_icon, button_next_text, button_next_time;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_presenter, container,false);
		
		layout_pre = (RelativeLayout)layout.findViewById(R.id.layout_pre);
		layout_pre_up=(RelativeLayout)layout.findViewById(R.id.layout_pre_up);
		
		button_Esc = (RelativeLayout)layout.findViewById(R.id.button_pre_esc);
		button_Esc_Text = (TextView)layout.findViewById(R.id.button_pre_esc_text);
		button_pre_pro = (RelativeLayout)layout.findViewById(R.id.button_pre_pro);
		
		mousePad = (AbsoluteLayout)layout.findViewById(R.id.view_pre_mouse);
		layout_pre_panelbar=(LinearLayout)layout.findViewById(R.id.layout_pre_panelbar);
		button_Left = (RelativeLayout)layout.findViewById(R.id.button_pre_left);
		button_Left_Icon=(TextView)layout.findViewById(R.id.button_pre_left_icon);
		button_Center = (ImageButton)layout.findViewById(R.id.button_pre_center);
		button_Right = (RelativeLayout)layout.findViewById(R.id.button_pre_right);
		button_Right_Icon=(TextView)layout.findViewById(R.id.button_pre_right_icon);
		layout_pre_down=(LinearLayout)layout.findViewById(R.id.layout_pre_down);
		label_state = (TextView)layout.findViewById(R.id.label_pre_state);
		
		button_Home = (Button)layout.findViewById(R.id.button_pre_home);
		button_F5 = (Button)layout.findViewById(R.id.button_pre_f5);
		button_ShiftF5 = (Button)layout.findViewById(R.id.button_pre_shiftF5);
		button_End = (Button)layout.findViewById(R.id.button_pre_end);
		label_line=(TextView)layout.findViewById(R.id.line_pre1);
		button_prev = (RelativeLayout)layout.findViewById(R.id.button_pre_prev);
		button_prev_icon=(TextView)layout.findViewById(R.id.button_pre_prev_icon);
		button_prev_text=(TextView)layout.findViewById(R.id.button_pre_prev_text);
		button_next = (RelativeLayout)layout.findViewById(R.id.button_pre_next);
		button_next_icon=(TextView)layout.findViewById(R.id.button_pre_next_icon);
		button_next_text=(TextView)layout.findViewById(R.id.button_pre_next_text);
		button_next_time=(TextView)layout.findViewById(R.id.button_pre_next_time);
		
		//add listener
		button_Esc.setOnClickListener(clickListener);
		button_Home.setOnClickListener(clickListener);
		button_F5.setOnClickListener(clickListener);
		button_ShiftF5.setOnClickListener(clickListener);
		button_End.setOnClickListener(clickListener);
		button_prev.setOnClickListener(clickListener);
		button_next.setOnClickListener(clickListener);
		
		// On a non-Windows host the Shift+F5 button is relabelled, and clickListener picks the Mac
		// key sequence by matching this exact label text, so the two strings must stay equal.
		if(!tcp.isWindow()){
			button_ShiftF5.setText("Slideshow");
		}
		
		button_pre_pro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buttonClick_Pro(v);
			}
		});
		
		// The pad handler receives the fragment and every view it drives; onResume resets it and
		// onPause releases it.
		mousePadListener = new GyroMousePad(Fragment_Presenter.this, mousePad, button_Left, button_Center, button_Right, label_state);
		
		MouseKitAnalytics.startAnalytics((GoogleAnalyticsApplication) getActivity().getApplication(), "PRESENTER");
		
		return layout;
	}
	
	@Override
	public void onStart() {
		super.onStart();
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
		
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Tab", "Presenter");
			FlurryAgent.logEvent("Tab", articleParams);
		} catch(Exception ex) {
		}
		
		// The store button is shown only in the free version; in the full version any fade left by
		// setButtonsHide is cleared before it is hidden.
		if(!StoreManager.isFullVersion(getActivity())){
			button_pre_pro.setVisibility(View.VISIBLE);
		}else{
			button_pre_pro.clearAnimation();
			button_pre_pro.setVisibility(View.GONE);
		}
		
		mousePadListener.reset();
		
		// Ends the loop of a running TimerThread, so the next press starts a new one.
		timerCondition=false;
		// The interrupt wakes the thread from its one-second sleep so it rechecks the flag at
		// once, and nulling the field lets the next timerStart create a fresh thread.
		if(timer!=null) timer.interrupt();
		timer=null;
		Fragment_Keyboard.setKeyboardShow(getActivity(), false);
		// The theme is applied on every resume, so a theme changed elsewhere takes effect when
		// this tab comes back.
		setSkin();
	}
	
	/**
	 * Returns cur minus ori in radians, shifted by one full turn (2π) only when the difference
	 * passes a turn in either direction. For example, ori 0.5 and cur 7.0 give 6.5, which is above
	 * 2π, so the result is 6.5 - 6.2832 = 0.2168. A difference of exactly 2π is left unchanged,
	 * and only one shift is ever applied.
	 */
	public double calcDiff(double ori, double cur){
		double result = cur-ori;
		if(result>6.283185307179586) result-=6.283185307179586;
		else if(result<-6.283185307179586) result+=6.283185307179586;
		return result;
	}
	
	//Click with Listener
	View.OnClickListener clickListener = new View.OnClickListener(){
		public void onClick(View v){
			// Esc acts only when checkIsFullVersion returns true, so in the free version the tap
			// sends nothing.
			if(v==button_Esc){
				if(StoreManager.checkIsFullVersion(getActivity()))
					buttonClick_Esc(v);
			}else if(v==button_Home){
				buttonClick_Home(v);
			}else if(v==button_F5){
				buttonClick_Start(v);
			}else if(v==button_ShiftF5){
				if(((Button)v).getText().toString().equals("Slideshow"))
					buttonClick_MacStart(v);
				else
					buttonClick_CurrentStart(v);
			}else if(v==button_End){
				buttonClick_End(v);
			}else if(v==button_prev){
				buttonClick_Prev(v);
			}else if(v==button_next){
				buttonClick_Next(v);
			}
			
		}
	};
	
	public void buttonClick_Prev(View v){
		int state=tcp.SendKeyCode(TCP.keyType.keyPageUp);
		PopUpMessage(state);
		// Page moves and both show starts restart the clock from now, while End, Home and Esc
		// leave it as it is.
		timerStart();
	}
	public void buttonClick_Next(View v){
		int state=tcp.SendKeyCode(TCP.keyType.keyPageDown);	
		PopUpMessage(state);
		timerStart();
	}
	public void buttonClick_End(View v){
		int state=tcp.SendKeyCode(TCP.keyType.keyEnd);
		PopUpMessage(state);
	}
	public void buttonClick_Home(View v){
		int state=tcp.SendKeyCode(TCP.keyType.keyHome);
		PopUpMessage(state);
	}
	public void buttonClick_Start(View v){
		int state=tcp.SendKeyCode(TCP.keyType.keyF5);
		PopUpMessage(state);
		timerStart();
	}
	public void buttonClick_CurrentStart(View v){
		int state=tcp.SendKeyCode(TCP.keyType.keyShiftF5);
		PopUpMessage(state);
		timerStart();
	}
	public void buttonClick_MacStart(View v){
		// Mac virtual key codes
		int state=tcp.sendLongKeyCode((short) 55);
		// The four send results are summed, so PopUpMessage gets one combined state for the whole
		// sequence.
		state += tcp.sendLongKeyCode((short) 58);
		state += tcp.sendLongKeyCode((short) 35);
		state += tcp.sendLongKeyCode((short) 0);
		PopUpMessage(state);
		timerStart();
	}
	public void buttonClick_Esc(View v){
		int state=tcp.SendKeyCode(TCP.keyType.keyEsc);
		PopUpMessage(state);
	}
	public void buttonClick_Option(View v){
		Intent intent=new Intent(getActivity(),Activity_OptionTabbar.class);
		intent.putExtra("start", 0);
        startActivity(intent);
	}
	public void buttonClick_Pro(View v){
		// A logging failure is swallowed so that the store screen still opens.
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Store", "Ad");
			FlurryAgent.logEvent("Store", articleParams);
		} catch(Exception ex) {
		}
		Intent intent=new Intent(getActivity(),Activity_Option_Info_Store.class);
        startActivity(intent);
	}
	
	/**
	 * Null when no clock thread is running; only timerStart creates one, and onResume clears it.
	 */
	TimerThread timer;
	/**
	 * Volatile so that the TimerThread sees the UI thread's write of false and leaves its loop.
	 */
	volatile boolean timerCondition;
	/**
	 * Reset on every timerStart, so each press restarts the shown time at 00:00:00 even while the
	 * thread keeps running.
	 */
	Date startDate;
	public void timerStart(){
		startDate=new Date();
		// Only one thread runs at a time; later presses just move startDate.
		if(timer==null){
			timerCondition=true;
			timer=new TimerThread();
			timer.start();
		}
	}
	/**
	 * Called on the timer thread, it only posts an empty message, so the text update happens in
	 * mHandler instead of on that thread.
	 */
	public void timeTick(){
		mHandler.sendEmptyMessage(0);
	}
	private Handler mHandler = new Handler(){
			public void handleMessage(Message msg){
				Date currentDate = new Date();
		        long milliseconds = currentDate.getTime()-startDate.getTime();
		        // The cast applies to milliseconds before the division, so 65,400 ms becomes 65
		        // whole seconds.
		        updateTimerWithTimeInterval((int) milliseconds/1000);
		}
	};
	/**
	 * Splits seconds into h:m:s, so 3725 gives 1 h, 2 min and 5 s and shows 01:02:05. Hours never
	 * wrap, so 360000 seconds shows 100:00:00.
	 */
	public void updateTimerWithTimeInterval(int timeInterval){
		int hour = timeInterval / 3600;
        int minute = (timeInterval % 3600) / 60;
        int second = timeInterval % 60;
        button_next_time.setText(String.format("%02d:%02d:%02d", hour, minute, second));
	}
	class TimerThread extends Thread{
		public void run(){
			// Ticks at once, then about once a second; an interrupt during the sleep is ignored
			// and the loop rechecks timerCondition.
			while(timerCondition){
				timeTick();
				try{
					sleep(1000);
				}catch(InterruptedException e){}
			}
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		mousePadListener.release();
	}
	
	// Ends the clock's thread with the screen.
	@Override
	public void onDestroy() {
		super.onDestroy();
		timerCondition=false;
		if(timer!=null) timer.interrupt();
	}
	
	@Override
	public void setButtonsHide(boolean hide){
		// Hiding maps to 1, so the animation runs alpha 1 to 0, and showing runs 0 to 1.
		// Fill-after keeps the final alpha after the 500 ms run ends.
		int val = hide ? 1 : 0;
		
		AlphaAnimation ani = new AlphaAnimation(val, 1-val);
	       ani.setDuration(500);
	       ani.setFillAfter(true);
	    button_Esc.startAnimation(ani);
	    button_pre_pro.startAnimation(ani);
	}
	
	public void setSkin(){
		// The theme name t read from the option preferences selects resources by name, such as
		// colour t_background and drawable t_button. Any stored theme therefore needs resources
		// for every suffix used below.
		SharedPreferences pref=getActivity().getSharedPreferences("option", FragmentActivity.MODE_PRIVATE);
		String skinName=pref.getString("theme", "");
		
		layout_pre.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_background", "color", getActivity().getPackageName())));
		layout_pre_up.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_background", "color", getActivity().getPackageName())));
		// For the picture theme a drawable replaces the plain colour set just above; its name
		// comes from the picture preference and defaults to water_lily.
		if("picture".equals(skinName)){
			layout_pre.setBackgroundResource(getResources().getIdentifier( pref.getString("picture", "water_lily" ), "drawable", getActivity().getPackageName()));
		}
		layout_pre_down.setBackgroundResource(getResources().getIdentifier(skinName+"_bg_panel", "drawable", getActivity().getPackageName()));
		// Padding is set after setBackgroundResource, because a new background drawable can
		// replace the view's padding with its own.
		layout_pre_down.setPadding(8,8,8,8);
		
		
		
		mousePad.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_background", "color", getActivity().getPackageName())));
		button_Esc.setBackgroundResource(getResources().getIdentifier(skinName+"_button", "drawable", getActivity().getPackageName()));
		button_Esc.setPadding(0, 0, 0, 0);
		button_Esc_Text.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font", "color", getActivity().getPackageName())));
		layout_pre_panelbar.setBackgroundResource(getResources().getIdentifier(skinName+"_bg_bar", "drawable", getActivity().getPackageName()));
		layout_pre_panelbar.setPadding(5,5,5,5);
		button_Left.setBackgroundResource(getResources().getIdentifier(skinName+"_barleft", "drawable", getActivity().getPackageName()));
		button_Left_Icon.setBackgroundResource(getResources().getIdentifier(skinName+"_icon_dot", "drawable", getActivity().getPackageName()));
		button_Center.setBackgroundResource(getResources().getIdentifier(skinName+"_barcenter", "drawable", getActivity().getPackageName()));
		button_Center.setImageResource(getResources().getIdentifier(skinName+"_icon_gyroscope", "drawable", getActivity().getPackageName()));
		button_Right.setBackgroundResource(getResources().getIdentifier(skinName+"_barright", "drawable", getActivity().getPackageName()));
		button_Right_Icon.setBackgroundResource(getResources().getIdentifier(skinName+"_icon_dot", "drawable", getActivity().getPackageName()));
		// The four key buttons share the panel-button drawable and the secondary font colour.
		Button[] buttons={button_Home,button_F5,button_ShiftF5,button_End};
		for(int i=0;i<buttons.length;i++){
			buttons[i].setBackgroundResource(getResources().getIdentifier(skinName+"_panelbutton", "drawable", getActivity().getPackageName()));
			buttons[i].setPadding(0, 0, 0, 0);
			buttons[i].setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font2", "color", getActivity().getPackageName())));
			
		}
		label_line.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_line", "color", getActivity().getPackageName())));
		label_state.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font", "color", getActivity().getPackageName())));
		button_prev.setBackgroundResource(getResources().getIdentifier(skinName+"_panelbutton", "drawable", getActivity().getPackageName()));
		button_prev_icon.setBackgroundResource(getResources().getIdentifier(skinName+"_icon_presenter_left", "drawable", getActivity().getPackageName()));
		button_prev_text.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font2", "color", getActivity().getPackageName())));
		button_next.setBackgroundResource(getResources().getIdentifier(skinName+"_panelbutton", "drawable", getActivity().getPackageName()));
		button_next_icon.setBackgroundResource(getResources().getIdentifier(skinName+"_icon_presenter_right", "drawable", getActivity().getPackageName()));
		button_next_text.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font2", "color", getActivity().getPackageName())));
		button_next_time.setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font", "color", getActivity().getPackageName())));
	}
}
