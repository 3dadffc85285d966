/*
 * Runs the mouse tab: it inflates the layout, wires the back and upgrade buttons, and hands the
 * two touch areas to a ScrollMousePad and a MagicPad, which drive the pointer. On every resume it
 * reads the shared "option" preferences to choose which pad is visible, shows or hides the upgrade
 * button by purchase state, and reapplies the skin. Button handlers send commands through the
 * inherited tcp connection and pass the returned state to PopUpMessage. Flurry sessions are opened
 * in onStart and closed in onStop, bracketing the tab events logged in between.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Store;
import com.mitalio.mousekit.util.GoogleAnalyticsApplication;
import com.mitalio.mousekit.util.MouseKitAnalytics;
import com.mitalio.mousekit.util.StoreManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends TCP_Fragment, which supplies the tcp field, PopUpMessage and the setButtonsHide hook
 * overridden here.
 */
public class Fragment_Mouse extends TCP_Fragment {
	private RelativeLayout layout_mouse;
	private RelativeLayout button_Back;
	private RelativeLayout button_Left;
	private RelativeLayout button_Right;
	private RelativeLayout button_Center;
	private RelativeLayout button_mouse_pro;
	
	private RelativeLayout layout_mouse_up;
	private AbsoluteLayout magicPad;
	private AbsoluteLayout mousePad;
	private LinearLayout layout_mouse_panelbar;
	private TextView button_Back_Icon;
	private TextView button_Left_Icon;
	private TextView button_Right_Icon;
	private TextView button_Center_Icon;
	private TextView button_Esc_Icon;
	
	private ImageView bg_Mouse;
	
	/**
	 * Both listeners are created in onCreateView; magicPadListener is reset each time the gesture
	 * pad is shown on resume.
	 */
	private ScrollMousePad mousePadListener;
	private MagicPad magicPadListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_mouse, container, false);
		
		layout_mouse = (RelativeLayout) layout.findViewById(R.id.layout_mouse);
		layout_mouse_up = (RelativeLayout) layout.findViewById(R.id.layout_mouse_up);
		mousePad = (AbsoluteLayout) layout.findViewById(R.id.view_mouse_mouse);	
		magicPad = (AbsoluteLayout) layout.findViewById(R.id.view_mouse_magic);
		
		button_mouse_pro = (RelativeLayout) layout.findViewById(R.id.button_mouse_pro);
		button_Back = (RelativeLayout) layout.findViewById(R.id.button_mouse_back);
		button_Back_Icon = (TextView) layout.findViewById(R.id.button_mouse_back_icon);
		button_Back.setOnClickListener(clickListener);
		
		layout_mouse_panelbar = (LinearLayout) layout.findViewById(R.id.layout_mouse_panelbar);
		button_Left = (RelativeLayout) layout.findViewById(R.id.button_mouse_left);
		button_Left_Icon = (TextView) layout.findViewById(R.id.button_mouse_left_icon);
		button_Center = (RelativeLayout) layout.findViewById(R.id.button_mouse_center);
		button_Center_Icon = (TextView) layout.findViewById(R.id.button_mouse_center_icon);
		button_Right = (RelativeLayout) layout.findViewById(R.id.button_mouse_right);
		button_Right_Icon = (TextView) layout.findViewById(R.id.button_mouse_right_icon);
		
		// The upgrade button uses its own listener, while the back button goes through the shared
		// clickListener below.
		button_mouse_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick_Pro(v);
            }
        });

		// The scroll pad receives the three panel-bar buttons, so their press handling lives in
		// ScrollMousePad rather than in this fragment.
		mousePadListener = new ScrollMousePad(this, mousePad, button_Left, button_Center, button_Right);
		magicPadListener = new MagicPad(this, magicPad);
		
		Log.i("TEST", "Create");
		
		// The cast requires the hosting application to be a GoogleAnalyticsApplication, or it
		// throws ClassCastException when the view is created.
		MouseKitAnalytics.startAnalytics((GoogleAnalyticsApplication)this.getActivity().getApplication(), "MOUSE");
		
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
		// Analytics failures are swallowed so that a logging error cannot stop the pad setup that
		// follows.
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Tab", "Mouse");
			FlurryAgent.logEvent("Tab", articleParams);
		} catch( Exception e ) {
		}
		SharedPreferences pref = getActivity().getSharedPreferences("option", Context.MODE_PRIVATE);
		
		// When "gesture" is true, only the magic pad shows and the scroll pad and button bar are
		// hidden; otherwise the reverse, defaulting to the scroll pad.
		if ( pref.getBoolean("gesture", false) ) {
			mousePad.setVisibility(View.INVISIBLE);
			layout_mouse_panelbar.setVisibility(View.INVISIBLE);
			magicPad.setVisibility(View.VISIBLE);
			// Resetting here clears gesture state left from before the tab was paused.
			magicPadListener.reset();
		} else {
			mousePad.setVisibility(View.VISIBLE);
			layout_mouse_panelbar.setVisibility(View.VISIBLE);
			magicPad.setVisibility(View.INVISIBLE);
		}
		
		if( !StoreManager.isFullVersion(getActivity()) ) {
		    button_mouse_pro.setVisibility(View.VISIBLE);
        }
		else {
		    // The fill-after fade started by setButtonsHide keeps applying to the view until
		    // cleared, so it is removed before hiding the button.
		    button_mouse_pro.clearAnimation();
            button_mouse_pro.setVisibility(View.GONE);
		}
		// Hides the soft keyboard state kept by the keyboard tab, so it does not carry over into
		// the mouse tab.
		Fragment_Keyboard.setKeyboardShow(getActivity(), false);
		setSkin();
	}

	/**
	 * Each send returns a status code that PopUpMessage turns into user feedback; the right-click
	 * and back handlers follow the same pattern.
	 */
	public void buttonClick_LButton(View v) {
		int state = tcp.SendMouseClick();
		PopUpMessage(state);
	}
	
	public void buttonClick_RButton(View v) {
		int state = tcp.SendMouseRightClick();
		PopUpMessage(state);
	}
	
	public void buttonClick_Back(View v) {
		int state = tcp.SendKeyCode(TCP.keyType.keyBack);
		PopUpMessage(state);
	}
	
	/**
	 * The "start" extra of 0 selects which page the options activity opens on.
	 */
	public void buttonClick_Option(View v) {
		Intent intent = new Intent(getActivity(), Activity_OptionTabbar.class); 
		intent.putExtra("start", 0);
		startActivity(intent); 
	}
	
	/**
	 * The event is tagged "Ad" to tell this entry point apart from the options screen's "Option"
	 * tag for the same store event.
	 */
	public void buttonClick_Pro(View v) {
	    try {
	        Map<String, String> articleParams = new HashMap<String, String>();
	        articleParams.put("Store", "Ad");
	        FlurryAgent.logEvent("Store", articleParams);
	    } catch(Exception e) { }
	    Intent intent = new Intent(getActivity(), Activity_Option_Info_Store.class); 
	    startActivity(intent); 
	}   

	/**
	 * Only the back button is registered with this listener; the back key is sent only when
	 * checkIsFullVersion returns true.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if( v == button_Back ) {
			    if( StoreManager.checkIsFullVersion(getActivity()) )
				    buttonClick_Back(v);
			}
		}
	};
	
	@Override
	public void setButtonsHide(boolean hide) {
		// hide=true gives AlphaAnimation(1, 0), fading from opaque to transparent over 500 ms;
		// hide=false gives (0, 1), fading back in.
		int hideValue = hide ? 1 : 0;
		AlphaAnimation ani = new AlphaAnimation(hideValue, 1 - hideValue);
		ani.setDuration(500);
		// Without fill-after the view would snap back to full opacity once the animation ended.
		ani.setFillAfter(true);
		button_Back.startAnimation(ani);
		Log.i("TEST", "set button hide");
		// The upgrade button is animated only for non-full versions, matching onResume where it is
		// GONE otherwise.
		if( !StoreManager.isFullVersion(getActivity()) ) {
		    button_mouse_pro.startAnimation(ani);
		    Log.i("TEST", " isn't Full");
		}
	}
	
	/**
	 * Every resource is looked up by name as the theme prefix plus a fixed suffix, e.g. theme
	 * "blue" gives color "blue_background" and drawable "blue_barleft", so every theme needs each
	 * suffixed resource.
	 */
	public void setSkin() {
		SharedPreferences pref = getActivity().getSharedPreferences("option", Context.MODE_PRIVATE);
		String skinName = pref.getString("theme", "");
		
	    layout_mouse.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_background","color",getActivity().getPackageName())));
	    layout_mouse_up.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_background","color",getActivity().getPackageName())));
	    mousePad.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_background","color",getActivity().getPackageName())));
	    // The "picture" theme replaces the main background color with a drawable named by the
	    // "picture" preference, "water_lily" by default.
	    if( "picture".equals(skinName) ) {
	    	layout_mouse.setBackgroundResource(getResources().getIdentifier(pref.getString("picture", "water_lily"),"drawable",getActivity().getPackageName()));
	    }
		button_Back.setBackgroundResource(getResources().getIdentifier(skinName+"_button","drawable",getActivity().getPackageName()));
		// Setting a background drawable can apply that drawable's padding, so padding is reset to
		// zero afterwards.
		button_Back.setPadding(0,0,0,0);
		button_Back_Icon.setBackgroundResource(getResources().getIdentifier(skinName+"_icon_goback","drawable",getActivity().getPackageName()));
		
		// The back button is shown only when the connection reports isWindow().
		if( tcp.isWindow() ) {
			button_Back.setVisibility(View.VISIBLE);
		}
		else {
			button_Back.setVisibility(View.GONE);
		}
		
		// The bar gets 5-pixel padding on every side after its background is set, again overriding
		// any drawable padding.
		layout_mouse_panelbar.setBackgroundResource(getResources().getIdentifier(skinName+"_bg_bar","drawable",getActivity().getPackageName()));
		layout_mouse_panelbar.setPadding(5,5,5,5);
		button_Left.setBackgroundResource(getResources().getIdentifier(skinName+"_barleft","drawable",getActivity().getPackageName()));
		button_Left_Icon.setBackgroundResource(getResources().getIdentifier(skinName+"_icon_dot","drawable",getActivity().getPackageName()));
		button_Center.setBackgroundResource(getResources().getIdentifier(skinName+"_barcenter","drawable",getActivity().getPackageName()));
		button_Center_Icon.setBackgroundResource(getResources().getIdentifier(skinName+"_icon_scroll","drawable",getActivity().getPackageName()));
		button_Right.setBackgroundResource(getResources().getIdentifier(skinName+"_barright","drawable",getActivity().getPackageName()));
		button_Right_Icon.setBackgroundResource(getResources().getIdentifier(skinName+"_icon_dot","drawable",getActivity().getPackageName()));
	}
	
}
