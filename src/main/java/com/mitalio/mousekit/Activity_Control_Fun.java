/*
 * Presents a screen of "fun" control cells (currently only the heart) that send a control code
 * over the tcp connection inherited from TCP_Activity and then pop up the resulting state.
 * onCreate binds the layout and fills the cells and labels arrays, which buttonClick and setSkin
 * then iterate over. onResume reapplies the theme and language every time the screen comes back,
 * so preference changes made elsewhere show up on return. The most recently tapped label is kept
 * in lastSelected so it can be enlarged and bolded, then reset when another tap arrives. In the
 * action bar menu, the stop item sends a separate control code and every other item goes back.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class Activity_Control_Fun extends TCP_Activity {
    /** Number of function that supported currently */
    private final int numOfFun = 1;
    /** To save which function is selected */
    private TextView lastSelected = null;
    /** Icon for locked function on free version */
    private TextView[] locks = new TextView[2];
    /** Layout of functions */
    private RelativeLayout layout_control_fun;
    /** Fun cells that for buttons */
    private RelativeLayout cell_control_fun_1;
    /** Cells that for buttons */
    private RelativeLayout[] cells = new RelativeLayout[numOfFun];
    /** Fun 1 label */
    private TextView label_control_fun_1;
    /** Labels of fun buttons */
    private TextView[] labels = new TextView[numOfFun];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_control_fun);

        // Both lock views are always created so that setSkin can give them a background even in
        // the full version, where they get no layout params.
        locks[0] = new TextView(this);
        locks[1] = new TextView(this);

        layout_control_fun = (RelativeLayout) findViewById(R.id.layout_control_fun);
        cell_control_fun_1 = (RelativeLayout) findViewById(R.id.cell_control_fun_1);
        cells[0] = cell_control_fun_1;
        label_control_fun_1 = (TextView) findViewById(R.id.label_control_fun_1);
        labels[0] = label_control_fun_1;

        // admob
        AdView adView = (AdView) findViewById(R.id.adView);
        // The ad is requested whatever the version, and only its visibility decides whether it
        // shows.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if (!StoreManager.isFullVersion(this)) {
        	adView.setVisibility(View.VISIBLE);
        } else {
        	adView.setVisibility(View.GONE);
        }

        // Locks
        if (!StoreManager.isFullVersion(this)) {
	        // A fixed 44x44 pixel box, vertically centred and right-aligned, with a right margin
	        // taken from table_cell_margin. The same params object is shared by both lock views.
	        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(44, 44);
			layout.addRule(RelativeLayout.CENTER_VERTICAL);
			layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.setMargins(0, 0, (int) getResources().getDimension(R.dimen.table_cell_margin), 0);
			locks[0].setLayoutParams(layout);
			locks[1].setLayoutParams(layout);
        }

        // analytics
        MouseKitAnalytics.startAnalytics((GoogleAnalyticsApplication) getApplication(), "FUN");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so each visible period of the screen is one session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than only in onCreate, so theme or language changes made on
        // other screens apply when the user returns.
        setSkin();
        setLocale();
    }

    /**
     * Buttons clicking events
     *
     * @param v Clicked Button
     */
    public void buttonClick(View v) {
        int state = 0;

        switch (v.getId()) {
            case R.id.cell_control_fun_1:
                // The logging is wrapped so that any exception it throws never prevents the
                // control code below from being sent.
                try {
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("Fun", "Heart");
                    FlurryAgent.logEvent("Fun", articleParams);
                } catch(Exception e) {}
                // The result code of the send is kept and handed to PopUpMessage only after the
                // label highlighting is done.
                state = tcp.SendControlCode(TCP.controlType.ctrlHeart);
                // Label color change
                if(lastSelected != null) {
                    // Restores the previous label to normal size. getDimension returns pixels and
                    // setTextSize takes scaled units, so dividing by density converts back; for
                    // example, a 32 px dimension on a 2.0 density screen gives 16.
                    lastSelected.setTextSize(getResources().getDimension(R.dimen.cell_text) / getResources().getDisplayMetrics().density);
                    lastSelected.setTypeface(null, Typeface.NORMAL);
                }
                // A linear search maps the clicked view's id to its index in cells. If nothing
                // matches, i ends at numOfFun and no label is highlighted.
                int i = 0;
                for(i = 0; i < numOfFun; i++) {
                    if(v.getId() == cells[i].getId()) // compare button clicked
                        break;
                }
                if(i < numOfFun) { // compare button index
                    // Bigger
                    lastSelected = labels[i];
                    lastSelected.setTextSize(getResources().getDimension(R.dimen.cell_bigtext) / getResources().getDisplayMetrics().density);
                    // Bold
                    Typeface tp = lastSelected.getTypeface();
                    lastSelected.setTypeface(tp, Typeface.BOLD);
                }

                PopUpMessage(state);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fun_action, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.button_stop:
                // The stop item sends ctrlFun and shows its state. Home and every other item fall
                // to onBackPressed, and the method always reports the event as handled.
                int state = tcp.SendControlCode(TCP.controlType.ctrlFun);
                PopUpMessage(state);
                break;
            default:
                onBackPressed();
                break;
        }

        return true;
    }


    /**
     * Change skin by theme settings
     */
    private void setSkin() {
        // The stored theme name prefixes every resource lookup; with "mint" (the default
        // Activity_Main writes on first launch) this reads color mint_background, drawable
        // mint_button, color mint_font and drawable mint_icon_lock.
        SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
        String skinName = pref.getString("theme", "");

        // Cells
        layout_control_fun.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName + "_background", "color", getPackageName())));
        // The picture theme replaces the background colour just set with a drawable named by the
        // "picture" preference, falling back to water_lily.
        if("picture".equals(skinName)) {
            int id = getResources().getIdentifier(pref.getString("picture", "water_lily"), "drawable", getPackageName());
            layout_control_fun.setBackgroundResource(id);
        }
        int i;
        for(i = 0; i < cells.length; i++) {
            cells[i].setBackgroundResource(getResources().getIdentifier(skinName + "_button", "drawable", getPackageName()));
            // Padding is cleared after the background is set, because setBackgroundResource
            // applies the drawable's own padding to the view.
            cells[i].setPadding(0, 0, 0, 0);
        }
        for(i = 0; i < labels.length; i++)
            labels[i].setTextColor(getResources().getColor(getResources().getIdentifier(skinName + "_font", "color", getPackageName())));

        // Lock
        locks[0].setBackgroundResource(getResources().getIdentifier(skinName + "_icon_lock", "drawable", getPackageName()));
        locks[1].setBackgroundResource(getResources().getIdentifier(skinName + "_icon_lock", "drawable", getPackageName()));
    }

    /**
     * Change language by language settings
     */
    private void setLocale() {
        // Reads the stored language (default "en"), makes it the default Locale and updates the
        // base context's resources, so that the getString call below returns text in that
        // language. The label has to be set again because an already inflated view keeps its old
        // text.
        SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
        String lang = pref.getString("language", "en");
        Locale locale = Localization.getLocaleFromCode(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        label_control_fun_1.setText(getString(R.string.heart));
    }
}
