/*
 * Second and last tutorial page: inflates its layout, wires a Prev label back to pager index 0 and
 * a Done label that finishes the hosting activity, and on every resume rescales the image and text
 * to screen width and reapplies the saved language. Like the first page, it keeps its views in
 * fields set in onCreateView, which setLayout and setLocale then use.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class Page2 extends Fragment {
	
	private ImageView icon_tutorial_page2;
	private TextView label_tutorial_page2;
	private TextView label_tutorial_prev;
	private TextView label_tutorial_done;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_tutorial_page2, container, false);
		
		icon_tutorial_page2 = (ImageView)layout.findViewById(R.id.icon_tutorial_page2);
		label_tutorial_page2 = (TextView)layout.findViewById(R.id.label_tutorial_page2);
		label_tutorial_prev = (TextView)layout.findViewById(R.id.label_tutorial_prev);
		label_tutorial_done = (TextView)layout.findViewById(R.id.label_tutorial_done);
		
		label_tutorial_prev.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Index 0 of the activity's shared static pager is the first tutorial page.
				Activity_Tutorial.mViewPager.setCurrentItem(0);
			}
		});
		
		label_tutorial_done.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing the activity closes the whole tutorial, not just this page.
				getActivity().finish();
			}
		});
		
		return layout;
	}
	
	public void onResume() {
		super.onResume();
		setLayout();
		setLocale();
	}
	
	public void setLayout() {

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // On a 480-pixel-wide screen rate is 1.5, giving a 480 by 148 pixel icon and label margins
        // of 15, 150 and 15 pixels (left, top, right).
        double rate = dm.widthPixels / 320.0;
		
		icon_tutorial_page2.getLayoutParams().width = (int)(320 * rate);
		icon_tutorial_page2.getLayoutParams().height = (int)(99 * rate);
		
		// The width-scaled pixel size is divided by screen density so the text tracks screen width
		// instead of being enlarged a second time by density.
		label_tutorial_page2.setTextSize((float)(15 * rate) / getResources().getDisplayMetrics().density);
		
		((RelativeLayout.LayoutParams)label_tutorial_page2.getLayoutParams()).setMargins((int)(10 * rate), (int)(100 * rate), (int)(10 * rate), 0);
	}
	
	private void setLocale() {
		// Reads the "language" entry of the private "option" preferences, falling back to "en"
		// when nothing has been saved.
		Locale locale = Localization.getLocaleFromCode(getActivity().getSharedPreferences("option", Context.MODE_PRIVATE).getString("language", "en"));
		Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Changing the base context's configuration is what makes the getString calls below return
        // the chosen language, so they must follow it.
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
        
        label_tutorial_page2.setText(getResources().getString(R.string.tutorial_2));
        label_tutorial_prev.setText(getResources().getString(R.string.prev));
        label_tutorial_done.setText(getResources().getString(R.string.done));
	}
}
