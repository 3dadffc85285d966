/*
 * Hosts the main controller screen, where four tab buttons swap a Presenter, Mouse, Keyboard or
 * Control fragment into one container, starting on Mouse. onResume applies the theme and language
 * from the "option" preferences. The action bar menu opens settings, the store, a rating link or a
 * social page, or disconnects. Back first tries to show a quit dialog built around an ad view
 * loaded in advance. Only when no dialog is made does it release the shared TCP connection and
 * leave; the disconnect item goes through the same back path.
 */
package com.mitalio.mousekit;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Store;
import com.mitalio.mousekit.util.MNReviewApp;
import com.mitalio.mousekit.util.MNReviewUtil;
import com.mitalio.mousekit.util.QuitAdDialogFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Activity_Tabbar extends ActionBarActivity  {

	/**
	 * The selected tab button; its id also decides which options page Settings opens.
	 */
	private ImageButton currentButton;
	/**
	 * Tab positions passed to fragmentReplace; tab1 to tab4 map to 0 to 3 in order.
	 */
	private static final int PRESENTER_FRAGMENT = 0;
	private static final int MOUSE_FRAGMENT = 1;
	private static final int KEYBOARD_FRAGMENT = 2;
	private static final int CONTROL_FRAGMENT = 3;
	
	private AdRequest mQuitAdRequest;
	/**
	 * Loaded in onCreate, before any back press, and replaced with a newly loaded view each time a
	 * quit dialog is shown.
	 */
	private AdView mQuitAdView;
	
	//Menu
	private MenuItem menu_store;
	private MenuItem menu_disconnect;
	private MenuItem menu_rate;
	private MenuItem menu_facebook;
	
	
	//UI
	private LinearLayout layout_tabbar;
	private ImageButton button_tab1;
	private ImageButton button_tab2;
	private ImageButton button_tab3;
	private ImageButton button_tab4;
	private TextView label_line;

	@SuppressWarnings("ResourceType")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_tabbar);
		
		//Remove ActionBar Under Line
        getSupportActionBar().setElevation(0);
        
        //First Button Setting
        currentButton = (ImageButton)findViewById(R.id.button_tab2);
        // The Mouse tab is marked selected by hand to match the Mouse fragment shown first.
        currentButton.setSelected(true);
        fragmentReplace(MOUSE_FRAGMENT);

        //Init ADMob
        initAdView();
        
        // These views are found in onCreate and used by setSkin from onResume, which runs after
        // onCreate.
        layout_tabbar = (LinearLayout)findViewById(R.id.layout_tabbar);
        label_line = (TextView)findViewById(R.id.label_line);
        
        button_tab1 = (ImageButton)findViewById(R.id.button_tab1);
        button_tab2 = (ImageButton)findViewById(R.id.button_tab2);
        button_tab3 = (ImageButton)findViewById(R.id.button_tab3);
        button_tab4 = (ImageButton)findViewById(R.id.button_tab4);
        
        MNReviewUtil.showReviewDialogIfConditionMet(this);
	}
	
	private TCP_Fragment getFragment(int position){
		// Each call returns a new instance, so a tab shown again starts from a fresh fragment; a
		// position other than the four constants yields null.
		TCP_Fragment fragment = null;
		
		switch(position)
		{
		case PRESENTER_FRAGMENT:
			fragment = new Fragment_Presenter();
			break;
			
		case MOUSE_FRAGMENT:
			fragment = new Fragment_Mouse();
			break;
			
		case KEYBOARD_FRAGMENT:
			fragment = new Fragment_Keyboard();
			break;
		
		case CONTROL_FRAGMENT:
			fragment = new Fragment_Control();
			break;
		}

		return fragment;
	}
	
	private void fragmentReplace(int position){
		Fragment newFragment = getFragment(position);

		FragmentTransaction transaction =
				getSupportFragmentManager().beginTransaction();
		// Replace removes whatever fragment is in the container, and nothing is added to the back
		// stack, so Back does not step through tabs.
		transaction.replace(R.id.ll_fragment, newFragment);
		transaction.commit();
	}
	
	public void buttonClick_tab(View v){
		//Deselect Current Button
		if(currentButton != null)
			currentButton.setSelected(false);
		
		// The switch only picks the fragment; the selection highlight moves to v below in any
		// case.
		switch(v.getId())
		{
		case R.id.button_tab1:
			fragmentReplace(PRESENTER_FRAGMENT);
			break;
		case R.id.button_tab2:
			fragmentReplace(MOUSE_FRAGMENT);
			break;
		case R.id.button_tab3:
			fragmentReplace(KEYBOARD_FRAGMENT);
			break;
		case R.id.button_tab4:
			fragmentReplace(CONTROL_FRAGMENT);
			break;
		}
		
		currentButton = (ImageButton)v;
		currentButton.setSelected(true);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
    	//Set Skin
    	setSkin();
    	
    	//Set Locale
    	setLocale();
	}

	private void initAdView()
	{
		mQuitAdRequest = new AdRequest.Builder().build();		
		mQuitAdView = new AdView(this);
		mQuitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		mQuitAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");	
		mQuitAdView.loadAd(mQuitAdRequest);
	}

	public void onBackPressed()
	{
		// A non-null dialog is shown and the app stays open; the ad view it holds is then swapped
		// for a newly loaded one for the next press.
		AlertDialog adDialog = QuitAdDialogFactory.makeDialog(this, mQuitAdView);

		if(adDialog != null)
		{
			adDialog.show();
		
			mQuitAdView = new AdView(this);
			mQuitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			mQuitAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");	
			mQuitAdView.loadAd(mQuitAdRequest);
		}
		
		else
		{
			// With no dialog, the shared connection is released before the activity finishes.
			TCP.SingleTon(null).ReleaseConnection();
			super.onBackPressed();
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tabbar_action, menu);
		menu_store = menu.findItem(R.id.action_store);
		menu_disconnect = menu.findItem(R.id.action_disconnect);
		menu_rate = menu.findItem(R.id.action_rate);
		menu_facebook = menu.findItem(R.id.action_facebook);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.action_setting:
		{
			Intent i = new Intent(this, Activity_OptionTabbar.class);
			// Tells the options screen which page to open: 1 (Keyboard) when the keyboard tab is
			// current, otherwise 0 (Mouse).
			i.putExtra("start", (currentButton.getId() == R.id.button_tab3 ? 1 : 0));
			startActivity(i);
			break;
		}
		
		case R.id.action_store:
		{
			//Flurry
        	try {
				// Logging failures are ignored so the store still opens.
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Store", "ActionBar");
				FlurryAgent.logEvent("Store", articleParams);
			} catch(Exception e) {}
        	
    		Intent i = new Intent(this, Activity_Option_Info_Store.class);
        	startActivity(i);
			break;
		}
		
		case R.id.action_rate:
			// A device without a store app has nothing to open the link with.
			try {
				startActivity(getOpenRateIntent(this));
			} catch(ActivityNotFoundException e) {}
			break;
			
		case R.id.action_facebook:
			startActivity(getOpenFacebookIntent(this));
			break;
			
		case R.id.action_disconnect:
			// Disconnect reuses the back path, so it may show the quit dialog instead of
			// disconnecting.
			onBackPressed();
			break;

		}

		// Items handled above still go on to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);
	}
	
	public static Intent getOpenFacebookIntent(Context context) {

		Intent intent = null;
		
	    try {
	        // getPackageInfo throws when the app package is absent, and the catch then builds a
	        // plain web link instead of the app's profile deep link.
	        context.getPackageManager()
	                .getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
	        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
	    } catch (Exception e) {
	        intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse("https://www.facebook.com/ExamplePage")); //Falls back to the web page
	    }
	    
	    return intent;
	}
	
	public static Intent getOpenRateIntent(Context context) {

		SharedPreferences pref = context.getSharedPreferences("option", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        
        // "rated" is committed as soon as the intent is built, before startActivity; it stays true
        // even if no activity can open the link.
        edit.putBoolean("rated", true);
        edit.commit();
        		
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(MNReviewApp.getLink(context)));

	    return intent;
	}
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
    	super.onCreateContextMenu(menu, v, menuInfo);
    	menu.setHeaderTitle(getString(R.string.notice));
    	// Same ids as elsewhere: 0 is Delete, 1 is Cancel.
    	menu.add(0,0,0,getString(R.string.delete));
    	menu.add(0,1,0,getString(R.string.cancel));
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item){
    	super.onContextItemSelected(item);
    	
    	switch (item.getItemId()){
    	case 0:
    		// Delete (id 0) finishes this activity; Cancel does nothing, and true is returned
    		// either way.
    		finish();
    		break;
    	}
    	
        return true;
    }
	
	private void setSkin(){
		SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
    	String skinName = pref.getString("theme", "");
		
		//Set BackGround Color
		layout_tabbar.setBackgroundColor(
					getResources().getColor(getResources().getIdentifier(skinName+"_background", "color", getPackageName())));
		
		//If Picture Is Selected
		if ("picture".equals(skinName)) {
			// The picture theme replaces the background colour set above with a drawable named by
			// the "picture" preference, defaulting to "water_lily".
			layout_tabbar.setBackgroundResource(
					getResources().getIdentifier(pref.getString("picture", "water_lily"),	"drawable", getPackageName()));
		}
		
		//Set Line
		label_line.setBackgroundColor(
				getResources().getColor(getResources().getIdentifier(skinName+"_line", "color", getPackageName())));
		
		//Button
		button_tab1.setImageResource(
				getResources().getIdentifier(skinName+"_tab_presenter", "drawable", getPackageName()));
		// Each tab icon is the theme prefix + "_tab_" + tab name, e.g. "x_tab_mouse".
		button_tab2.setImageResource(
				getResources().getIdentifier(skinName+"_tab_mouse", "drawable", getPackageName()));
		button_tab3.setImageResource(
				getResources().getIdentifier(skinName+"_tab_keyboard", "drawable", getPackageName()));
		button_tab4.setImageResource(
				getResources().getIdentifier(skinName+"_tab_control", "drawable", getPackageName()));
	}

	@SuppressWarnings("deprecation")
	private void setLocale(){
		SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
		Locale locale = Localization.getLocaleFromCode(pref.getString("language", "en"));
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		// The title and menu titles are reloaded after the configuration change so they appear in
		// the chosen language.
		getSupportActionBar().setTitle(getString(R.string.app_name));
		
		// The menu items stay null until onCreateOptionsMenu has run, which can come after the
		// first onResume; these checks skip them until then.
		if (menu_store != null)
			menu_store.setTitle(getString(R.string.store));
		
		if (menu_rate != null)
			menu_rate.setTitle(getString(R.string.rate_presenter));
		
		if (menu_disconnect != null)
			menu_disconnect.setTitle(getString(R.string.disconnect));
		
		if (menu_facebook != null)
			menu_facebook.setTitle(getString(R.string.like_us_on_facebook));
	}
}
