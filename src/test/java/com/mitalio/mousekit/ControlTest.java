/*
 * Checks the control tab against a connected PC server. Desktop sends one control line and leaves
 * the screen open. Lock exists only on Windows and sends its line before disconnecting. Disconnect
 * closes the screen. The fun screen's buttons send their own control lines.
 */
package com.mitalio.mousekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

public class ControlTest extends AppTest {

    @Test
    public void desktopThenLockOnWindowsSendsThenDisconnects() throws Exception {
        connect(true);
        // The fourth tab button opens the control tab.
        Activity_Tabbar tabbar = tab(R.id.button_tab4);

        tabbar.findViewById(R.id.button_control_desktop).performClick();
        expect("FLAG_CONTROL 0 5");
        assertFalse(tabbar.isFinishing());

        tabbar.findViewById(R.id.button_control_lock).performClick();
        // Lock sends its control line and then drops the connection, which finishes the tab
        // screen.
        expect("FLAG_CONTROL 0 4", "disconnected");
        assertTrue(tabbar.isFinishing());
    }

    @Test
    public void lockIsOnlyForWindowsAndDisconnectCloses() throws Exception {
        connect(false);
        Activity_Tabbar tabbar = tab(R.id.button_tab4);
        // After a Mac greeting the lock button is removed from the layout.
        assertEquals(View.GONE, tabbar.findViewById(R.id.button_control_lock).getVisibility());

        tabbar.findViewById(R.id.button_control_disconnect).performClick();
        expect("disconnected");
        assertTrue(tabbar.isFinishing());
    }

    @Test
    public void funOpensTheFunScreenWhoseHeartAndStopSendControls() throws Exception {
        connect(true);
        Activity_Tabbar tabbar = tab(R.id.button_tab4);

        tabbar.findViewById(R.id.button_control_fun).performClick();
        // Robolectric records the started intent but does not launch it, so the fun screen is
        // started by hand from that same intent.
        Activity_Control_Fun fun = start(Activity_Control_Fun.class, started(tabbar, Activity_Control_Fun.class));

        fun.findViewById(R.id.cell_control_fun_1).performClick();
        shadowOf(fun).clickMenuItem(R.id.button_stop);
        // The cell press and the stop menu item each send one line, in that order, and the fun
        // screen stays open.
        expect("FLAG_CONTROL 0 516", "FLAG_CONTROL 0 512");
        assertFalse(fun.isFinishing());
    }
}
