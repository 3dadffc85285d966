/*
 * Tests the tab screen's options menu and back handling. The settings item opens the options page
 * that matches the current tab. The store, rate and Facebook items launch their intents, and
 * rating also saves a flag. Back shows a confirm dialog in the free version but disconnects at
 * once in the full one. A review fragment tagged RATEME appears only when visitCount is high
 * enough and nothing has been rated.
 */
package com.mitalio.mousekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TabbarTest extends AppTest {

    @Test
    public void settingsOpensTheOptionsPageOfTheCurrentTab() throws Exception {
        connect(true);
        Activity_Tabbar tabbar = start(Activity_Tabbar.class);

        shadowOf(tabbar).clickMenuItem(R.id.action_setting);
        // On the mouse tab, settings opens options page 0.
        assertEquals("mouse tab: Mouse page", 0, started(tabbar, Activity_OptionTabbar.class).getIntExtra("start", -1));

        tabbar.findViewById(R.id.button_tab3).performClick();
        idle();
        // Tab 3 is selected and tab 2 is not, so only one tab is active at a time.
        assertTrue(tabbar.findViewById(R.id.button_tab3).isSelected());
        assertFalse(tabbar.findViewById(R.id.button_tab2).isSelected());
        shadowOf(tabbar).clickMenuItem(R.id.action_setting);
        // The keyboard tab maps to options page 1.
        assertEquals("keyboard tab: Keyboard page", 1, started(tabbar, Activity_OptionTabbar.class).getIntExtra("start", -1));

        tabbar.findViewById(R.id.button_tab1).performClick();
        idle();
        shadowOf(tabbar).clickMenuItem(R.id.action_setting);
        // The presenter tab falls back to page 0.
        assertEquals(0, started(tabbar, Activity_OptionTabbar.class).getIntExtra("start", -1));
    }

    @Test
    public void storeRateAndFacebookMenuItems() throws Exception {
        connect(true);
        Activity_Tabbar tabbar = start(Activity_Tabbar.class);

        shadowOf(tabbar).clickMenuItem(R.id.action_store);
        started(tabbar, Activity_Option_Info_Store.class);

        shadowOf(tabbar).clickMenuItem(R.id.action_rate);
        Intent rate = shadowOf(tabbar).getNextStartedActivity();
        assertEquals("market://details?id=com.mitalio.mousekit", rate.getDataString());
        // Choosing rate saves the rated flag as well as launching the store link.
        assertTrue(pref.getBoolean("rated", false));

        shadowOf(tabbar).clickMenuItem(R.id.action_facebook);
        Intent facebook = shadowOf(tabbar).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertTrue(facebook.getDataString().startsWith("https://www.facebook.com/"));

        // No store app on the device: rating opens nothing and the tab screen stays.
        shadowOf(app).checkActivities(true);
        shadowOf(tabbar).clickMenuItem(R.id.action_rate);
        assertFalse(tabbar.isFinishing());
    }

    @Test
    public void backInTheFreeVersionAsksWithTheAdThenQuits() throws Exception {
        connect(true);
        Activity_Tabbar tabbar = start(Activity_Tabbar.class);

        shadowOf(tabbar).clickMenuItem(R.id.action_disconnect);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button only closes the dialog, leaving both the screen and the connection
        // open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(tabbar.isFinishing());
        assertTrue(TCP.SingleTon(app).isConnect());

        tabbar.onBackPressed();
        // Confirming with the positive button finishes the screen, and the server then sees a
        // disconnect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(tabbar.isFinishing());
        expect("disconnected");
    }

    @Test
    public void backInTheFullVersionDisconnectsAtOnce() throws Exception {
        full();
        connect(true);
        Activity_Tabbar tabbar = start(Activity_Tabbar.class);

        tabbar.onBackPressed();
        // No dialog is shown in the full version.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(tabbar.isFinishing());
        expect("disconnected");
    }

    @Test
    public void theReviewDialogShowsAfterFiveVisitsUnlessRated() throws Exception {
        connect(true);
        pref.edit().putInt("visitCount", 5).commit();
        // A visitCount of 5 is enough for the review fragment to be added.
        assertNotNull(start(Activity_Tabbar.class).getSupportFragmentManager().findFragmentByTag("RATEME"));

        pref.edit().putBoolean("rated", true).commit();
        // The rated flag suppresses the fragment even at the same count.
        assertNull(start(Activity_Tabbar.class).getSupportFragmentManager().findFragmentByTag("RATEME"));
    }
}
