/*
 * Base for screens that use the shared TCP connection. It fetches the singleton on create, applies
 * the saved language on every resume, and turns a nonzero send result into a toast before dropping
 * the connection and closing the screen.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.Locale;

public abstract class TCP_Activity extends ActionBarActivity {

    protected TCP tcp;
    /**
     * Static, so one flag is shared by every subclass screen; each onCreate resets it to false.
     */
    protected static boolean isConnected;

    public void setButtonsHide(boolean GameMode) {}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tcp = TCP.SingleTon(this);
        isConnected = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLocale();
    }


    protected void PopUpMessage(int state){
        switch (state) {
            case 0:
                return;
            case -1:
                PopUpMessageWithMsg(getString(R.string.transfer_failure));
                break;
            case 1:
                PopUpMessageWithMsg(getString(R.string.not_connected_to_pc));
                break;
            case -2:
                PopUpMessageWithMsg(getString(R.string.transfer_time_exceeded));
                break;
            default:
                PopUpMessageWithMsg(getString(R.string.transfer_failure));
                break;
        }

        // Reached for every nonzero state, so any failed send ends the connection and finishes
        // this activity.
        tcp.ReleaseConnection();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    protected void PopUpMessageWithMsg( String msg )
    {
        Toast message = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        // Centred, then moved 200 pixels up by the negative y offset.
        message.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, -200);
        message.show();
    }

    private void setLocale() {

        SharedPreferences pref = getSharedPreferences("option", Context.MODE_PRIVATE);
        String lang= pref.getString("language", "en");
        Locale locale = Localization.getLocaleFromCode(lang);

        Locale.setDefault(locale);
        Configuration config = new Configuration();

        config.locale = locale;
        // Updating the base context's resources makes later getString calls, including the title
        // below, use the chosen locale.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        getSupportActionBar().setTitle(getString(R.string.app_name));
    }

}
