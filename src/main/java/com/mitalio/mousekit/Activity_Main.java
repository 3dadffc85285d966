/*
 * Entry screen that seeds default preferences, counts launches to offer a rating dialog, and
 * connects to a PC through the tcp helper inherited from TCP_Activity. The Start and Recent
 * buttons run a ProgressBarExecute task that connects off the UI thread (QuickConnect or
 * ConnectRecent). On success it authorizes and opens Activity_Tabbar; any failure opens
 * Activity_System instead. onResume reapplies the ad, theme and language each time and opens the
 * tutorial once on first run. All settings live in the private "option" SharedPreferences, which
 * the other screens read too.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mitalio.mousekit.util.GoogleAnalyticsApplication;
import com.mitalio.mousekit.util.MouseKitAnalytics;
import com.mitalio.mousekit.util.StoreManager;

import java.util.Locale;

public class Activity_Main extends TCP_Activity {
    // Main layout
    private LinearLayout layout_Main;
    // start button
    private RelativeLayout button_Start;
    private TextView button_Start_Icon;
    private TextView button_Start_Text;
    // recent button
    private RelativeLayout button_Recent;
    private TextView button_Recent_Icon;
    private TextView button_Recent_Text;
    // system button
    private RelativeLayout button_System;
    private TextView button_System_Icon;
    private TextView button_System_Text;
    // Lines of buttons
    private TextView label_line1;
    private TextView label_line2;
    // Progressbar for connect
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Elevation 0 removes the action bar's shadow.
        getSupportActionBar().setElevation(0);

        // Get settings
        SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();

        // It will be newly launched app if language is not set.
        Log.i("LANG", "lng : " + getResources().getConfiguration().locale.toString());
        // An empty language marks a first launch, and the device locale string (for example
        // "en_US") is stored; setLocale later turns it into a Locale through
        // Localization.getLocaleFromCode.
        if (pref.getString("language", "").equals("")) {
            Log.i("LANG", getResources().getConfiguration().locale.toString());
            edit.putString("language", getResources().getConfiguration().locale.toString());
        }
        // A stored 0 counts as unset, so a sensitivity of 0 would be overwritten with the default
        // (2 for mouse, 3 for wheel) on the next launch.
        if (pref.getInt("mouseSensitive", 0) == 0) {
            edit.putInt("mouseSensitive", 2);
        }
        if (pref.getInt("wheelSensitive", 0) == 0) {
            edit.putInt("wheelSensitive", 3);
        }
        if (pref.getString("theme", "").equals("")) {
            edit.putString("theme", "mint");
            edit.putInt("theme_index", 3);
        }

        // Until "rated" is true, the dialog shows on every launch whose stored count is already 5
        // or more before this launch's increment. The first launch reads 0, so the sixth launch is
        // the first to show it.
        if (!pref.getBoolean("rated", false)) {
            // Show Dialog after 5+ visits
            if(pref.getInt("visitCount", 0) >= 5) {
                // Show Dialog
                Fragment_RateMeDialog rateDialog = new Fragment_RateMeDialog();
                rateDialog.show(getSupportFragmentManager().beginTransaction(), "RATEME");
            }
        }
        // Add count on every activation
        edit.putInt("visitCount", pref.getInt("visitCount", 0) + 1);

        // One synchronous commit writes the defaults and the new visit count before onResume reads
        // theme and language.
        edit.commit();

        layout_Main = (LinearLayout) findViewById(R.id.layout_main);

        button_Start = (RelativeLayout) findViewById(R.id.button_main_start);
        button_Start_Icon = (TextView) findViewById(R.id.button_main_start_icon);
        button_Start_Text = (TextView) findViewById(R.id.button_main_start_text);

        button_Recent = (RelativeLayout) findViewById(R.id.button_main_recent);
        button_Recent_Icon = (TextView) findViewById(R.id.button_main_recent_icon);
        button_Recent_Text = (TextView) findViewById(R.id.button_main_recent_text);

        button_System = (RelativeLayout) findViewById(R.id.button_main_system);
        button_System_Icon = (TextView) findViewById(R.id.button_main_system_icon);
        button_System_Text = (TextView) findViewById(R.id.button_main_system_text);

        label_line1 = (TextView) findViewById(R.id.label_main1);
        label_line2 = (TextView) findViewById(R.id.label_main2);

        progressBar = (ProgressBar) findViewById(R.id.progressBar_main);

        MouseKitAnalytics.startAnalytics((GoogleAnalyticsApplication) getApplication(), "MAIN");
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The ad is handled in onResume rather than onCreate, so a change in full-version status
        // is picked up whenever the screen returns.
        AdView adView = (AdView) findViewById(R.id.adView);

        if (!StoreManager.isFullVersion(this)) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }

        try {
            FlurryAgent.logEvent("Launched");
        } catch(Exception e) {}

        Log.i("MOUSE", "isConnect : " + tcp.isConnect());
        progressBar.setVisibility(View.INVISIBLE);

        setSkin();
        setLocale();

        /* first run */
        SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
        boolean isUsed = pref.getBoolean("isUsed", false);
        // Opens the tutorial only while isUsed is false. The flag is set straight after, and
        // connectionSuccess sets it too, so the tutorial is opened automatically at most once.
        if(isUsed == false) {
            Intent intent = new Intent(Activity_Main.this, Activity_Tutorial.class);
            startActivity(intent);

            SharedPreferences.Editor edit = getSharedPreferences("option", Context.MODE_PRIVATE).edit();
            edit.putBoolean("isUsed", true);
            edit.commit();
        }
    }

    /** Fulling app using hidden back door */
    private void setFull() {
        SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();

        edit.putBoolean("isFull", true);
        edit.commit();
    }

    /**
     * Buttons clicking events
     *
     * @param v Clicked Button
     */
    public void buttonClick_Backdoor(View v) {
        // Writes the isFull flag and then goes straight to the tab screen through
        // connectionSuccess, without making any tcp connection.
        setFull();
        connectionSuccess();
    }

    public void buttonClick_Tutorial(View v) {
        Intent intent = new Intent(Activity_Main.this, Activity_Tutorial.class);
        startActivity(intent);
    }

    public void buttonClick_Start(View v) {
        // When already connected, Start acts as disconnect: a ReleaseConnection result of 0 shows
        // "disconnected", 1 shows "not connected", and any other value shows nothing.
        if (!tcp.isConnect()) {
            new ProgressBarExecute().execute(0);
        } else {
            int state = tcp.ReleaseConnection();
            switch (state) {
                case 0:
                    PopUpMessageWithMsg(getString(R.string.disconnected_to_pc));
                    break;
                case 1:
                    PopUpMessageWithMsg(getString(R.string.not_connected_to_pc));
                    break;
                default:
                    break;
            }
        }
    }

    public void buttonClick_Recent(View v) {
        // Recent does nothing while a connection is open.
        if (!tcp.isConnect()) {
            new ProgressBarExecute().execute(1);
        }
    }

    public void buttonClick_System(View v) {
        Intent intent = new Intent(Activity_Main.this, Activity_System.class);
        startActivity(intent);
    }

    /**
     * Sets isUsed so the tutorial will not be opened automatically afterwards, then opens the main
     * tab screen.
     */
    public void connectionSuccess() {
        SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("isUsed", true);
        edit.commit();

        /* success connect */
        Intent intent = new Intent(Activity_Main.this, Activity_Tabbar.class);
        startActivity(intent);
    }

    public void connectionFail() {
        /* fail to connect */
        Intent intent = new Intent(Activity_Main.this, Activity_System.class);
        startActivity(intent);
    }

    /**
     * Change skins by theme settings
     */
    private void setSkin() {
        // Uses the same theme-prefix lookup as the other screens. Start uses _startbutton,
        // _icon_power and _font2, while Recent and System share the _background colour and the
        // _font colour.
        SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
        String skinName = pref.getString("theme", "");

        // layout_Main
        layout_Main.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName + "_background", "color", getPackageName())));
        if ("picture".equals(skinName)) {
            int id = getResources().getIdentifier(pref.getString("picture", "water_lily"), "drawable", getPackageName());
            layout_Main.setBackgroundResource(id);
        }

        // start
        button_Start.setBackgroundResource(getResources().getIdentifier(skinName + "_startbutton", "drawable", getPackageName()));
        button_Start_Icon.setBackgroundResource(getResources().getIdentifier(skinName + "_icon_power", "drawable", getPackageName()));
        button_Start_Text.setTextColor(getResources().getColor(getResources().getIdentifier(skinName + "_font2", "color", getPackageName())));

        // recent
        button_Recent.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName + "_background", "color", getPackageName())));
        button_Recent_Icon.setBackgroundResource(getResources().getIdentifier(skinName + "_icon_wifi", "drawable", getPackageName()));
        button_Recent_Text.setTextColor(getResources().getColor(getResources().getIdentifier(skinName + "_font", "color", getPackageName())));

        // system
        button_System.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName + "_background", "color", getPackageName())));
        button_System_Icon.setBackgroundResource(getResources().getIdentifier(skinName + "_icon_setting", "drawable", getPackageName()));
        button_System_Text.setTextColor(getResources().getColor(getResources().getIdentifier(skinName + "_font", "color", getPackageName())));

        // Label
        label_line1.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName + "_line", "color", getPackageName())));
        label_line2.setBackgroundColor(getResources().getColor(getResources().getIdentifier(skinName + "_line", "color", getPackageName())));
    }

    private void setLocale() {
        SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
        String lang = pref.getString("language", "en");
        Locale locale = Localization.getLocaleFromCode(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        button_Start_Text.setText(R.string.press_start);
        // An empty recentAddr disables Recent and greys its text. This grey wins only because
        // onResume calls setSkin before setLocale; swapping the two would restore the theme font
        // colour.
        String recentAddr = pref.getString("recentAddr", "");
        if (!recentAddr.equals("")) {
            button_Recent_Text.setText(recentAddr);
            button_Recent.setEnabled(true);
        } else {
            button_Recent_Text.setText(getString(R.string.recent_address));
            button_Recent.setEnabled(false);
            button_Recent_Text.setTextColor(Color.GRAY);
        }
        button_System_Text.setText(getString(R.string.enter_the_address));
    }

    /**
     * Runs a connection attempt in the background. An argument of 0 uses QuickConnect and any
     * other value uses ConnectRecent. Both buttons are disabled while it runs, so a second attempt
     * cannot start, and they are re-enabled when it ends.
     */
    class ProgressBarExecute extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            button_Start.setEnabled(false);
            button_Recent.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Integer... mode) {
            if (mode[0] == 0)
                return tcp.QuickConnect();
            else
                return tcp.ConnectRecent();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            button_Start.setEnabled(true);
            button_Recent.setEnabled(true);

            progressBar.setVisibility(View.INVISIBLE);

            // Result codes: -2 is a timeout, -1 is a failure, 0 means connected and is followed by
            // authorize, 1 means already connected, and any other value is treated as a failure.
            // Every path except a successful authorize ends on the System screen.
            switch (result) {
                case -2:
                    PopUpMessageWithMsg(getString(R.string.connection_failure_timeout));
                    connectionFail();
                    break;
                case -1:
                    PopUpMessageWithMsg(getString(R.string.connection_failure));
                    connectionFail();
                    break;
                case 0:
                    if (tcp.authorize()) {
                        PopUpMessageWithMsg(getString(R.string.connected_to_pc));
                        connectionSuccess();
                    } else {
                        // A failed authorization drops the new connection before opening the
                        // System screen, and shows no message.
                        tcp.ReleaseConnection();
                        connectionFail();
                    }
                    break;
                case 1:
                    PopUpMessageWithMsg(getString(R.string.already_connected_to_pc));
                    connectionFail();
                    break;
                default:
                    PopUpMessageWithMsg(getString(R.string.connection_failure));
                    connectionFail();
                    break;
            }
        }
    }
}
