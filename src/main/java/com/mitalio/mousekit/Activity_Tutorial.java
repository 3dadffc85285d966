/*
 * Runs a two-page tutorial in a full-screen pager with the action bar hidden. onCreate builds the
 * pager and hands it an adapter that serves Page1 at index 0 and Page2 after it. The pager is kept
 * in a static field so that code holding no reference to this activity can move it or read its
 * page.
 */
package com.mitalio.mousekit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

/**
 * Tutorial opened on first run and from the main screen: two pages, Page1 and Page2, whose next,
 * prev and done labels move this pager or close the screen.
 */
public class Activity_Tutorial extends ActionBarActivity {
    /**
     * Static and replaced on every onCreate, so it always points at the pager of the tutorial made
     * last; the tests read and set its current item through it.
     */
    public static ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Hidden so the pages fill the screen.
        getSupportActionBar().hide();

        mViewPager = (ViewPager) findViewById(R.id.pager_tutorial);
        mViewPager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager()));
    }

    class TutorialPagerAdapter extends FragmentPagerAdapter {
        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Any index other than 0 yields Page2; getCount keeps the index at 0 or 1.
            // FragmentPagerAdapter calls this only for a page it has not yet added to the manager.
            return (i == 0) ? new Page1() : new Page2();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
