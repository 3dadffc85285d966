/*
 * Checks the main screen. The first run saves default options and opens the tutorial. Start
 * searches the local network for a PC and opens the tab screen, or shows the system screen when it
 * fails. Recent connects to the saved address. The rate dialog counts visits and marks the app as
 * rated.
 */
package com.mitalio.mousekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {

    @Test
    public void firstRunWritesDefaultsAndOpensTheTutorial() {
        // With empty preferences the main screen takes the first-run path.
        pref.edit().clear().commit();
        Activity_Main main = start(Activity_Main.class);

        // The language is taken from the system locale, so the test checks only that some value
        // was saved.
        assertFalse(pref.getString("language", "").isEmpty());
        assertEquals(2, pref.getInt("mouseSensitive", 0));
        assertEquals(3, pref.getInt("wheelSensitive", 0));
        assertEquals("mint", pref.getString("theme", ""));
        assertEquals(1, pref.getInt("visitCount", 0));
        assertFalse("no recent address yet", main.findViewById(R.id.button_main_recent).isEnabled());

        // The recorded intent is launched by hand, because Robolectric does not start it.
        Activity_Tutorial tutorial = start(Activity_Tutorial.class, started(main, Activity_Tutorial.class));
        tutorial.findViewById(R.id.label_tutorial_next).performClick();
        idle();
        assertEquals(1, Activity_Tutorial.mViewPager.getCurrentItem());
        tutorial.findViewById(R.id.label_tutorial_prev).performClick();
        idle();
        assertEquals(0, Activity_Tutorial.mViewPager.getCurrentItem());
        // Done is pressed on the second page, index 1.
        Activity_Tutorial.mViewPager.setCurrentItem(1);
        idle();
        tutorial.findViewById(R.id.label_tutorial_done).performClick();
        assertTrue(tutorial.isFinishing());

        start(Activity_Main.class);
        // The second start adds one visit and shows no tutorial.
        assertEquals("the tutorial opens on first run only", 2, pref.getInt("visitCount", 0));
    }

    @Test
    public void startFindsThePcOnTheLocalNetworkAndDisconnectsWhenPressedAgain() throws Exception {
        // isUsed marks the first run as already done, so no tutorial opens.
        pref.edit().putBoolean("isUsed", true).commit();
        // The server listens on a non-loopback address, so it can only be reached through the
        // network search.
        serve("10.200.0.7", true);
        final Activity_Main main = start(Activity_Main.class);

        main.findViewById(R.id.button_main_start).performClick();
        // The search runs in the background. The loop waits until it starts the next screen.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        started(main, Activity_Tabbar.class);
        assertEquals("Connected to the PC", ShadowToast.getTextOfLatestToast());
        // A successful connection saves the address as "address : port", both as the recent one
        // and as the first list entry.
        assertEquals("10.200.0.7 : 5555", pref.getString("recentAddr", ""));
        assertEquals("10.200.0.7 : 5555", pref.getString("addrList0", ""));
        expect("connected 10.200.0.7");
        // The server greeted as Windows.
        assertTrue(TCP.SingleTon(app).isWindow());

        // Pressing start while connected disconnects and does not search again.
        main.findViewById(R.id.button_main_start).performClick();
        assertEquals("Disconnected from the PC", ShadowToast.getTextOfLatestToast());
        expect("disconnected");
    }

    @Test
    public void startWithNoPcShowsTheFailureAndTheSystemScreen() throws Exception {
        pref.edit().putBoolean("isUsed", true).commit();
        final Activity_Main main = start(Activity_Main.class);

        main.findViewById(R.id.button_main_start).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        started(main, Activity_System.class);
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
        // After a failed search the shared TCP is left unconnected.
        assertFalse(TCP.SingleTon(app).isConnect());

        // Recent with no address saved yet fails the same way.
        ShadowToast.reset();
        main.findViewById(R.id.button_main_recent).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        started(main, Activity_System.class);
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recentConnectsToTheSavedAddress() throws Exception {
        // A saved recent address enables the recent button when the screen starts.
        pref.edit().putBoolean("isUsed", true).putString("recentAddr", "127.0.0.1 : 5555").commit();
        serve("127.0.0.1", false);
        final Activity_Main main = start(Activity_Main.class);
        assertTrue(main.findViewById(R.id.button_main_recent).isEnabled());

        main.findViewById(R.id.button_main_recent).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        started(main, Activity_Tabbar.class);
        expect("connected 127.0.0.1");
        // The server greeted as Mac.
        assertFalse(TCP.SingleTon(app).isWindow());
    }

    @Test
    public void theRateDialogComesAfterFiveVisits() {
        // With visitCount at 4 the first start shows no dialog and raises the count to 5, so the
        // second start shows it.
        pref.edit().putBoolean("isUsed", true).putInt("visitCount", 4).commit();
        Activity_Main main = start(Activity_Main.class);
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("RATEME"));

        main = start(Activity_Main.class);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RATEME");
        dialog.getDialog().findViewById(R.id.rateme_later).performClick();
        // Later takes 20 off the count after the second visit, 6, leaving -14, so the dialog waits
        // for the count to climb back to 5.
        assertEquals(6 - 20, pref.getInt("visitCount", 0));
        assertFalse(pref.getBoolean("rated", false));

        pref.edit().putInt("visitCount", 5).commit();
        main = start(Activity_Main.class);
        dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RATEME");
        dialog.getDialog().findViewById(R.id.rateme_now).performClick();
        // Rate now opens the Play Store page for the package, since this is not the naver market.
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.mitalio.mousekit", market.getDataString());
        assertTrue(pref.getBoolean("rated", false));
        // Rating leaves the count unchanged.
        assertEquals(6, pref.getInt("visitCount", 0));

        // With no store app to open the link, the dialog still closes and counts as rated.
        pref.edit().putBoolean("rated", false).commit();
        // With activity checking on, starting an intent that no installed app handles throws, so
        // the rating link cannot open.
        shadowOf(app).checkActivities(true);
        main = start(Activity_Main.class);
        dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RATEME");
        dialog.getDialog().findViewById(R.id.rateme_now).performClick();
        assertTrue(pref.getBoolean("rated", false));
    }
}
