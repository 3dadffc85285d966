/*
 * Dialog asking the user to rate the app, built from the fragment_rateme layout with its text in
 * the language chosen in the option preferences. Rate now opens the app's store page and marks the
 * app rated, Later pushes the stored visitCount back by 20, and both close the dialog.
 */
package com.mitalio.mousekit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import java.util.Locale;

public class Fragment_RateMeDialog extends DialogFragment implements View.OnClickListener{

	private Button rateme_now, rateme_later;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
		View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_rateme, null);
		mBuilder.setView(v);

		// The language setting, default en, is applied to the default locale and the base
		// context's resources before any getString below, so the title, message and labels come
		// out in that language.
		Locale locale = Localization.getLocaleFromCode(getActivity().getSharedPreferences("option",FragmentActivity.MODE_PRIVATE).getString("language", "en"));
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
	    
		mBuilder.setTitle(getString(R.string.rateme_title));
		mBuilder.setMessage(getString(R.string.rateme_message));
		
		rateme_now = (Button) v.findViewById(R.id.rateme_now);
		rateme_later = (Button) v.findViewById(R.id.rateme_later);
		
		rateme_now.setOnClickListener(Fragment_RateMeDialog.this);
		rateme_later.setOnClickListener(Fragment_RateMeDialog.this);
		rateme_now.setText(getString(R.string.rateme_now));
		rateme_later.setText(getString(R.string.rateme_later));
		
		Dialog dialog = mBuilder.create();
		return dialog;
	}
	
	@Override
	public void onClick(View v) {
		if(v == rateme_now){
			// A market: link to this package's store page.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())); 
			// A device without a store app has nothing to open the link with.
			try {
				startActivity(intent);
			} catch(ActivityNotFoundException e) {}
			// A count of 0 leaves visitCount unchanged but sets rated to true.
			setRateMeCount(0);
			
			dismiss();
		}else if(v == rateme_later){
			// A negative count skips the rated flag; a visitCount of 25 becomes 5.
			setRateMeCount(-20);
			
			dismiss();
		}
	}
	
	
	/**
	 * Adds count to the stored visitCount, where a missing value counts as 0, and sets rated for
	 * counts of zero or more. commit writes synchronously before the dialog closes.
	 */
	private void setRateMeCount(int count){
		SharedPreferences pref=getActivity().getSharedPreferences("option", FragmentActivity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		if(count >= 0)
			edit.putBoolean("rated", true);
		edit.putInt("visitCount", pref.getInt("visitCount", 0) + count);
		
		edit.commit();
	}
}
