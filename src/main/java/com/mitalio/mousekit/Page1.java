/*
 * First tutorial page: inflates its layout, wires a Next label that moves the tutorial activity's
 * shared pager to index 1, and on every resume rescales the image and text to screen width and
 * reapplies the saved language. The views are looked up once in onCreateView and kept in fields,
 * so setLayout and setLocale depend on that having run first.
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

public class Page1 extends Fragment {

	private ImageView icon_tutorial_page1;
    private TextView label_tutorial_page1;
	private TextView label_tutorial_next;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_tutorial_page1, container, false);
		
		icon_tutorial_page1 = (ImageView)layout.findViewById(R.id.icon_tutorial_page1);
		label_tutorial_page1 = (TextView)layout.findViewById(R.id.label_tutorial_page1);
		label_tutorial_next = (TextView)layout.findViewById(R.id.label_tutorial_next);
		
		// The pager is a static field of the tutorial activity, so it must already be set when
		// this label is tapped.
		label_tutorial_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity_Tutorial.mViewPager.setCurrentItem(1);
			}
		});
		
		return layout;
	}
	
	public void onResume() {
		super.onResume();
		// Both run on each resume, so a language changed while the page was hidden is picked up
		// when the labels are re-texted.
		setLayout();
		setLocale();
	}
	
	private void setLayout() {

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Sizes follow a 320-pixel-wide baseline: on a 720-pixel screen rate is 2.25, so the icon
        // becomes 720 by 222 pixels (99 × 2.25 = 222.75, truncated).
        double rate = dm.widthPixels / 320.0;
		
		icon_tutorial_page1.getLayoutParams().width = (int)(320 * rate);
		icon_tutorial_page1.getLayoutParams().height = (int)(99 * rate);
		
		label_tutorial_page1.setTextSize((float)(15 * rate) / getResources().getDisplayMetrics().density);
		
		((RelativeLayout.LayoutParams)label_tutorial_page1.getLayoutParams()).setMargins((int)(10 * rate), (int)(100 * rate), (int)(10 * rate), 0);
	}
	
	private void setLocale() {
		Locale locale = Localization.getLocaleFromCode(getActivity().getSharedPreferences("option", Context.MODE_PRIVATE).getString("language", "en"));
		Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The getString calls below must come after this update so they return strings in the
        // chosen language.
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
        
        label_tutorial_page1.setText(getResources().getString(R.string.tutorial_1));
        label_tutorial_next.setText(getResources().getString(R.string.next));
	}
}
