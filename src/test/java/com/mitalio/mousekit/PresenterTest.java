/*
 * Checks the presenter tab: each key button sends one FLAG_KEYSEND line, a Next press starts an
 * on-screen clock, and a Mac host gets a longer key sequence for its slideshow button. The clock
 * runs on the fragment's timer thread. A pause and resume of the activity controller resets the
 * clock, and destroying the activity ends the thread.
 */
package com.mitalio.mousekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

public class PresenterTest extends AppTest {

    @Test
    public void nextPrevAndStartSendPageKeysAndRunTheClock() throws Exception {
        connect(true);
        Activity_Tabbar tabbar = tab(R.id.button_tab1);
        Button shiftF5 = (Button) tabbar.findViewById(R.id.button_pre_shiftF5);
        assertEquals("Shift+F5", shiftF5.getText().toString());

        tabbar.findViewById(R.id.button_pre_next).performClick();
        tabbar.findViewById(R.id.button_pre_prev).performClick();
        tabbar.findViewById(R.id.button_pre_f5).performClick();
        shiftF5.performClick();
        tabbar.findViewById(R.id.button_pre_home).performClick();
        tabbar.findViewById(R.id.button_pre_end).performClick();
        // Lines arrive in press order, and only the Shift+F5 press puts a non-zero first field.
        expect("FLAG_KEYSEND 0 34", "FLAG_KEYSEND 0 33", "FLAG_KEYSEND 0 116", "FLAG_KEYSEND 16 116",
                "FLAG_KEYSEND 0 36", "FLAG_KEYSEND 0 35");

        Thread.sleep(2100);
        idle();
        TextView clock = (TextView) tabbar.findViewById(R.id.button_pre_next_time);
        // The pattern allows two to nine seconds, leaving slack for how long the 2100 sleep and
        // idle() really take.
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("00:00:0[2-9]"));

        // A pause and resume ends the running clock; the next press counts again from zero.
        controller.pause().resume();
        idle();
        tabbar.findViewById(R.id.button_pre_next).performClick();
        Thread.sleep(1100);
        idle();
        // After a 1100 sleep the clock reads exactly one second, which shows it restarted from
        // zero after the resume.
        assertEquals("00:00:01", clock.getText().toString());
        expect("FLAG_KEYSEND 0 34");

        // Closing the screen ends the clock's thread.
        Thread timer = ((Fragment_Presenter) tabbar.getSupportFragmentManager().findFragmentById(R.id.ll_fragment)).timer;
        controller.pause().stop().destroy();
        // join waits at most 2000, so a thread that never ends fails the assertion instead of
        // hanging the test.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void slideshowOnAMacSendsFourLongKeys() throws Exception {
        connect(false);
        Activity_Tabbar tabbar = tab(R.id.button_tab1);
        Button slideshow = (Button) tabbar.findViewById(R.id.button_pre_shiftF5);
        assertEquals("Slideshow", slideshow.getText().toString());

        slideshow.performClick();
        tabbar.findViewById(R.id.button_pre_next).performClick();
        // The slideshow press sends four FLAG_LONGKEY lines, the last one 0, before the Next
        // press's own key line.
        expect("FLAG_LONGKEY 0 55", "FLAG_LONGKEY 0 58", "FLAG_LONGKEY 0 35", "FLAG_LONGKEY 0 0", "FLAG_KEYSEND 0 121");
    }
}
