/*
 * Builds the control tab: it inflates the layout, caches the panel, the divider and four buttons,
 * loads a banner ad, and sends every button tap through one shared listener. Lock and Desktop send
 * a control code over the inherited tcp connection and pass the returned state to PopUpMessage.
 * Lock and Disconnect then release the connection and finish the host activity, while Fun opens a
 * separate activity. Every resume re-applies the skin and then the locale, so preference changes
 * made elsewhere appear when the tab returns.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mitalio.mousekit.util.GoogleAnalyticsApplication;
import com.mitalio.mousekit.util.MouseKitAnalytics;
import com.mitalio.mousekit.util.StoreManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Fragment_Control extends TCP_Fragment {
	/**
	 * Assigned in onCreateView; setSkin and setLocale read these views on every resume, so
	 * inflation must come first.
	 */
	private RelativeLayout layout_control;
	private LinearLayout layout_control_up;
	private TextView label_line;
	
	
	private Button button_control_lock;
	private Button button_control_desktop;
	private Button button_control_disconnect;
	private Button button_control_fun;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View layout= inflater.inflate(R.layout.fragment_control, container, false);
		layout_control= (RelativeLayout) layout.findViewById(R.id.layout_control);
		layout_control_up= (LinearLayout) layout.findViewById(R.id.layout_control_up);
		label_line= (TextView) layout.findViewById(R.id.line_control);
		
		button_control_lock= (Button) layout.findViewById(R.id.button_control_lock);
		button_control_desktop= (Button) layout.findViewById(R.id.button_control_desktop);
		button_control_disconnect= (Button) layout.findViewById(R.id.button_control_disconnect);
		button_control_fun= (Button) layout.findViewById(R.id.button_control_fun);

		// The ad is always requested; only its visibility depends on the full-version check, and
		// INVISIBLE keeps its space in the layout where GONE would collapse it.
		AdView adView = (AdView)layout.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		if(!StoreManager.isFullVersion(getActivity()))
			adView.setVisibility(View.VISIBLE); 
		else
			adView.setVisibility(View.INVISIBLE); 
		
		// All four buttons share one listener, which dispatches by view identity.
		button_control_lock.setOnClickListener(clickListener);
		button_control_desktop.setOnClickListener(clickListener);
		button_control_disconnect.setOnClickListener(clickListener);
		button_control_fun.setOnClickListener(clickListener);
	

		
		// The cast needs the application to be a GoogleAnalyticsApplication; any other application
		// class throws ClassCastException here.
		MouseKitAnalytics.startAnalytics((GoogleAnalyticsApplication)getActivity().getApplication(),"CONTROL");
		return layout;
	}

	/**
	 * Views are matched by identity against the four buttons; any other view is ignored.
	 */
	View.OnClickListener clickListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v== button_control_lock){ buttonClick_Lock(v);
			}else if(v== button_control_desktop){ buttonClick_Desktop(v);
			}else if(v== button_control_disconnect){ buttonClick_Disconnect(v);
			}else if(v== button_control_fun){ buttonClick_Fun(v);
			}
		}
	};

	

	@Override
	public void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period of the fragment forms one
		// Flurry session.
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
		// Analytics failures are swallowed so that logging the tab view can never stop the
		// keyboard, skin and locale steps below.
		try{
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Tab", "Control");
			FlurryAgent.logEvent("Tab", articleParams);
		}catch(Exception ex){}
		Fragment_Keyboard.setKeyboardShow(getActivity(),false);
		// Skin runs before locale; setSkin also decides the lock button's visibility from
		// tcp.isWindow(), so that visibility is refreshed on each resume.
		setSkin();
		setLocale();
	}

	/**
	 * No control code is sent; the connection is released first, then the host activity closes.
	 */
	public void buttonClick_Disconnect(View v){
		tcp.ReleaseConnection();
		getActivity().finish();

	}
	public void buttonClick_Lock(View v){
		try{
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Control", "Lock");
			FlurryAgent.logEvent("Control", articleParams);
		}catch(Exception ex){}
		
		// The state returned by SendControlCode goes to PopUpMessage while the activity still
		// exists, before it is finished below.
		int state= tcp.SendControlCode(TCP.controlType.ctrlLock);	
		PopUpMessage(state);
		// Unlike Desktop, Lock ends the session: the connection is released and the activity
		// finished right after sending.
		tcp.ReleaseConnection();
		getActivity().finish();
	}
	public void buttonClick_Desktop(View v){
		try{
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Control", "Desktop");
			FlurryAgent.logEvent("Control", articleParams);
			}catch(Exception ex){}
		
		// Desktop keeps the connection open, so the user stays on this screen after the message.
		int state= tcp.SendControlCode(TCP.controlType.ctrlDesktop);	
		PopUpMessage(state);
	}
	public void buttonClick_Fun(View v){
		// Fun starts its own activity on top of this one; the connection is not released.
		Intent intent= new Intent(getActivity(), Activity_Control_Fun.class);
		startActivity(intent);
	}

    public void setSkin() {
        // The theme name prefixes every resource looked up below; for example, theme "dark"
        // resolves the colors dark_background, dark_line and dark_font2 and the drawables
        // dark_bg_panel, dark_panelbutton and dark_button2.
        SharedPreferences pref = getActivity().getSharedPreferences("option", Context.MODE_PRIVATE);
        String skinName = pref.getString("theme", "");

        layout_control.setBackgroundColor(
                getResources().getColor(getResources().getIdentifier(skinName + "_background", "color", getActivity().getPackageName())));
        // For the picture theme, the background color set above is replaced by the drawable named
        // in the picture preference, with water_lily as the default.
        if ("picture".equals(skinName)) {
            String resName = pref.getString("picture", "water_lily");
            layout_control.setBackgroundResource(getResources().getIdentifier(resName, "drawable", getActivity().getPackageName()));
        }

        layout_control_up.setBackgroundResource(getResources().getIdentifier(skinName + "_bg_panel", "drawable", getActivity().getPackageName()));
        // Padding is set after the background because assigning a background can replace a view's
        // padding with the drawable's own.
        layout_control_up.setPadding(8, 8, 8, 8);
        label_line.setBackgroundColor(
                getResources().getColor(getResources().getIdentifier(skinName + "_line", "color", getActivity().getPackageName())));

        button_control_lock.setBackgroundResource(getResources().getIdentifier(skinName + "_panelbutton", "drawable", getActivity().getPackageName()));
        button_control_lock.setPadding(0, 0, 0, 0);
        button_control_lock.setTextColor(getResources().getColor(getResources().getIdentifier(skinName + "_font2", "color", getActivity().getPackageName())));
        // GONE removes the lock button from the layout entirely, so the other buttons close up
        // when it is hidden.
        if (tcp.isWindow()) {
            button_control_lock.setVisibility(Button.VISIBLE);
        } else {
            button_control_lock.setVisibility(Button.GONE);
        }
        button_control_desktop.setBackgroundResource(getResources().getIdentifier(skinName + "_panelbutton", "drawable", getActivity().getPackageName()));
        button_control_desktop.setPadding(0, 0, 0, 0);
        button_control_desktop.setTextColor(getResources().getColor(getResources().getIdentifier(skinName + "_font2", "color", getActivity().getPackageName())));
        button_control_fun.setBackgroundResource(getResources().getIdentifier(skinName + "_panelbutton", "drawable", getActivity().getPackageName()));
        button_control_fun.setPadding(0, 0, 0, 0);
        button_control_fun.setTextColor(getResources().getColor(getResources().getIdentifier(skinName + "_font2", "color", getActivity().getPackageName())));

        // Disconnect takes the _button2 drawable, while the other three buttons share
        // _panelbutton.
        button_control_disconnect.setBackgroundResource(getResources().getIdentifier(skinName + "_button2", "drawable", getActivity().getPackageName()));
        button_control_disconnect.setPadding(0, 0, 0, 0);
        button_control_disconnect.setTextColor(getResources().getColor(getResources().getIdentifier(skinName + "_font2", "color", getActivity().getPackageName())));
    }

	
	@SuppressWarnings("deprecation")
	private void setLocale(){
		// The language preference defaults to "en"; the locale is set as the process default and
		// pushed into the base context's resources through the deprecated updateConfiguration,
		// hence the suppressed warning.
		Locale locale= Localization.getLocaleFromCode(getActivity().getSharedPreferences("option", Context.MODE_PRIVATE).getString("language", "en"));	
		Locale.setDefault(locale);
		Configuration config= new Configuration();
		config.locale= locale;
		getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
		
		// Labels are set after the configuration update so that getString looks them up under the
		// new locale.
		button_control_lock.setText(getString(R.string.lock));
		button_control_desktop.setText(getString(R.string.desktop));
		button_control_fun.setText(getString(R.string.fun));
		button_control_disconnect.setText(getString(R.string.disconnect));
	}
}
