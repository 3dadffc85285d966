/*
 * Settings screen with four action bar tabs kept in step with a ViewPager of option fragments:
 * choosing a tab moves the pager, and swiping the pager selects the matching tab. The tabs array
 * is also read by the adapter for its page count and titles, so the pager always has exactly as
 * many pages as there are tabs. The "start" intent extra chooses the first tab shown, and onResume
 * renames the tabs in the stored language.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import java.util.Locale;

public class Activity_OptionTabbar extends ActionBarActivity {
	/** Total 4 tabs in Option activity */
	private ActionBar.Tab[] tabs = new ActionBar.Tab[4];
	/** Viewpager of option menu */
	private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optiontabbar);

        // Locks this screen to portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Tab listener
    	ActionBar.TabListener tabListener = new ActionBar.TabListener() {

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            	// nothing
            }

            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            	// set viewpager when tab selected
            	mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            	// nothing
            }
    	};

    	// ActionBar
    	ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        actionBar.setIcon(getResources().getDrawable(R.drawable.icon_setting));
        actionBar.setDisplayHomeAsUpEnabled(true);

    	// ViewPager begin
        mViewPager = (ViewPager) findViewById(R.id.pager);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
        	@Override
        	public void onPageSelected(int position) {
        		// Page positions match tab positions one to one, so the index can be passed across
        		// unchanged.
        		getSupportActionBar().setSelectedNavigationItem(position);
        	}
        });

        // getCount reads tabs.length, which is fixed at 4 by the array, so the adapter can be set
        // before the tabs are created.
        mViewPager.setAdapter(new OptionPagerAdapter(getSupportFragmentManager()));

        // Add 4 tabs, and specify the tab name
        tabs[0] = actionBar.newTab();
        tabs[1] = actionBar.newTab();
        tabs[2] = actionBar.newTab();
        tabs[3] = actionBar.newTab();
        // The English texts are only initial values; setLocale replaces them in onResume.
        actionBar.addTab(tabs[0].setText("Mouse").setTabListener(tabListener));
        actionBar.addTab(tabs[1].setText("Keyboard").setTabListener(tabListener));
        actionBar.addTab(tabs[2].setText("Theme_language").setTabListener(tabListener));
        actionBar.addTab(tabs[3].setText("Info").setTabListener(tabListener));
        // The "start" extra defaults to 0. Any value outside 0 to 3 indexes past the tabs array
        // and throws.
        actionBar.selectTab(tabs[getIntent().getIntExtra("start", 0)]);
        // ViewPager end
    }

    @Override
	protected void onResume() {
		super.onResume();
		setLocale();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Every item, including home, goes back.
    	onBackPressed();

        return super.onOptionsItemSelected(item);
    }

	public class OptionPagerAdapter extends FragmentStatePagerAdapter {
    	public OptionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
        	Fragment fragment;

        	switch(i) {
        	case 0:
        		fragment = new Fragment_Option_Mouse();
        		break;
        	case 1:
        		fragment = new Fragment_Option_Keyboard();
        		break;
        	case 2:
        		fragment = new Fragment_Option_Theme();
        		break;
        	case 3:
        		fragment = new Fragment_Option_Info();
        		break;
        	// Never reached while getCount returns 4; any other index falls back to the mouse
        	// page.
        	default:
        		fragment = new Fragment_Option_Mouse();
        		break;
        	}

        	return fragment;
        }

        @Override
        public int getCount() {
        	return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
        	// Titles are read from the tab text, so they follow whatever setLocale last wrote.
        	return tabs[position].getText();
        }
    }

	/**
	 * Change language by language settings
	 */
	private void setLocale() {
		// Same locale switch as the other screens, followed by renaming the title and all four
		// tabs so they match the new language.
		SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
		String lang = pref.getString("language", "en");
		Locale locale = Localization.getLocaleFromCode(lang);
		Locale.setDefault(locale);
		
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		// ActionBar
		getSupportActionBar().setTitle(getString(R.string.setting));
		tabs[0].setText(getString(R.string.mouse));
		tabs[1].setText(getString(R.string.keyboard));
		tabs[2].setText(getString(R.string.theme_language));
		tabs[3].setText(getString(R.string.info));
	}
}
