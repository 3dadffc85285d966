/*
 * Shows the info page of the options: five skinned rows, four of which open the store, presenter
 * info, a share chooser and credits, and a last row that shows the most recent IP address. Views
 * are looked up in onCreateView and copied into the cells and labels arrays, which setSkin then
 * loops over. Each resume reapplies the theme colors and then switches the app locale from the
 * "language" preference before setting the row texts, so the labels always match the chosen
 * language.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Credit;
import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Info;
import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Store;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Fragment_Option_Info extends Fragment {
	private RelativeLayout layout_option_info;
	private RelativeLayout cell_option_info_1;
	private RelativeLayout cell_option_info_2;
	private RelativeLayout cell_option_info_3;
	private RelativeLayout cell_option_info_4;
	private RelativeLayout cell_option_info_5;
	
	/**
	 * Built at construction, when the fields are still null, so every slot is null until
	 * onCreateView fills it; setSkin must not run before that.
	 */
	private RelativeLayout[] cells = { cell_option_info_1,
							 		   cell_option_info_2,
							 		   cell_option_info_3, 
							 		   cell_option_info_4,
							 		   cell_option_info_5 };
	
	private TextView label_option_info_1;
	private TextView label_option_info_2;
	private TextView label_option_info_3;
	private TextView label_option_info_4;
	private TextView label_IpAddr;
	
	/**
	 * Like cells, these slots hold null until onCreateView assigns the looked-up labels.
	 */
	private TextView[] labels = { label_option_info_1,
								  label_option_info_2,
								  label_option_info_3, 
								  label_option_info_4,
								  label_IpAddr };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_option_info, container, false);
		
		layout_option_info = (RelativeLayout) layout.findViewById(R.id.layout_option_info);
		
		cell_option_info_1 = (RelativeLayout) layout.findViewById(R.id.cell_option_info_1);
		cell_option_info_2 = (RelativeLayout) layout.findViewById(R.id.cell_option_info_2);
		cell_option_info_3 = (RelativeLayout) layout.findViewById(R.id.cell_option_info_3);
		cell_option_info_4 = (RelativeLayout) layout.findViewById(R.id.cell_option_info_4);
		cell_option_info_5 = (RelativeLayout) layout.findViewById(R.id.cell_option_info_5);
		
		// Overwrites the null slots with the inflated views so the loops in onCreateView and
		// setSkin can use them.
		cells[0] = cell_option_info_1;
		cells[1] = cell_option_info_2;
		cells[2] = cell_option_info_3;
		cells[3] = cell_option_info_4;
		cells[4] = cell_option_info_5;
		
		label_option_info_1 = (TextView) layout.findViewById(R.id.label_option_info_1);
		label_option_info_2 = (TextView) layout.findViewById(R.id.label_option_info_2);
		label_option_info_3 = (TextView) layout.findViewById(R.id.label_option_info_3);
		label_option_info_4 = (TextView) layout.findViewById(R.id.label_option_info_4);
		label_IpAddr = (TextView) layout.findViewById(R.id.ipAddr);
		
		// The IP label sits at index 4 so the color loop in setSkin covers it as well.
		labels[0] = label_option_info_1;
		labels[1] = label_option_info_2;
		labels[2] = label_option_info_3;
		labels[3] = label_option_info_4;
		labels[4] = label_IpAddr;
		
		// the last cell shows the IP address and is not clickable
		for (int i = 0; i < cells.length - 1; i++) {
			cells[i].setOnClickListener(clickListener);
		}
		
		return layout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setSkin();
		setLocale();
	}
	
	/**
	 * Dispatches on view id; the fifth cell has no case and, since it gets no listener, never
	 * reaches here.
	 */
	public void buttonClick(View v) {
		switch(v.getId()) {
		case R.id.cell_option_info_1:
		    try {
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("Store", "Option");
                FlurryAgent.logEvent("Store", articleParams);
            } catch(Exception e) { }
		    Intent intent = new Intent(getActivity(), Activity_Option_Info_Store.class); 
		    startActivity(intent); 
			break;
		case R.id.cell_option_info_2:
			Intent intent1 = new Intent(getActivity(), Activity_Option_Info_Info.class); 
		    startActivity(intent1); 
			break;
		case R.id.cell_option_info_3:
			// Wraps the share intent in a chooser so the user picks the target app each time,
			// titled with a localized string.
			startActivity(Intent.createChooser(getRecommandIntent(getActivity()), getActivity().getString(R.string.action_share_title)));
			break;
		case R.id.cell_option_info_4:
			Intent intent2 = new Intent(getActivity(), Activity_Option_Info_Credit.class); 
		    startActivity(intent2); 
			break;
		} 
	}

	/**
	 * Builds a plain-text ACTION_SEND intent whose subject is the recommend text followed by the
	 * bracketed app name and whose body is the bracketed app name, a share message and a store
	 * link, all from the given context's resources.
	 */
	public static Intent getRecommandIntent(Context context) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		// Strings come from the passed context, so they follow that context's current locale.
		i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.action_recommend_subject) + "[" + context.getString(R.string.app_name) + "]");
		i.putExtra(Intent.EXTRA_TEXT, "["+context.getString(R.string.app_name)+"]\n" + context.getString(R.string.action_share_message_google)+"\nhttps://play.google.com/store/apps/details?id=com.mitalio.mousekit");
		
		return i;
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			buttonClick(v);
		}
	};
	
	/**
	 * Colors and drawables are found by theme-prefixed name, e.g. "<theme>_button" for all five
	 * cells and "<theme>_font" for all five labels.
	 */
	private void setSkin() {
		SharedPreferences pref = getActivity().getSharedPreferences("option", Context.MODE_PRIVATE);
		String skinName = pref.getString("theme", "");
		
		layout_option_info.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName+"_background","color",getActivity().getPackageName())));
		
		// Unlike the click wiring, this loop includes the last cell so the IP row is skinned like
		// the rest.
		for (int i = 0; i < cells.length; i++) {
			cells[i].setBackgroundResource(getResources().getIdentifier(skinName+"_button","drawable",getActivity().getPackageName()));
			cells[i].setPadding(0,0,0,0);
		}
		
		for (int i = 0; i < labels.length; i++) {
			labels[i].setTextColor(getResources().getColor(getResources().getIdentifier(skinName+"_font","color",getActivity().getPackageName())));
		}
	}
	
	/**
	 * Sets both the JVM default locale and the base context configuration before any getString
	 * call, so the label texts below resolve in the chosen language; "en" is used when no language
	 * is stored.
	 */
	private void setLocale() {
		SharedPreferences pref = getActivity().getSharedPreferences("option", Context.MODE_PRIVATE);
		Locale locale = Localization.getLocaleFromCode(pref.getString("language", "en"));
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
		
		label_option_info_1.setText(getString(R.string.store));
		label_option_info_2.setText(getString(R.string.presenter_info));
		label_option_info_3.setText(getString(R.string.recommend));
		label_option_info_4.setText(getString(R.string.credits));
		// Shows "IP : " followed by the stored "recentAddr", or nothing after the prefix if none
		// is saved.
		label_IpAddr.setText("IP : "+pref.getString("recentAddr", ""));
	}
}
