/*
 * Drives the mouse screen of Activity_Tabbar with synthetic touches and checks the text lines the
 * test server receives for each gesture. Each test calls connect first, then starts the activity
 * and finds its pads and buttons by id. Under connect(true) a pad move yields FLAG_MOUSJMV, and
 * under connect(false) it yields FLAG_MOUSMOV. Moves and wheel turns are checked only by their
 * flag word through flag(), while taps, buttons and capped values are matched in full with expect.
 * Drain loops between steps throw away trailing lines, so each expectation sees only the output of
 * its own gesture.
 */
package com.mitalio.mousekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import org.junit.Test;

public class MouseTest extends AppTest {

    private View view(Activity_Tabbar tabbar, int id) {
        return tabbar.findViewById(id);
    }

    /**
     * Reads the next line the server got, passing 3000 as the wait, and returns only its first
     * space-separated word, or null when no line came.
     */
    private String flag() throws Exception {
        String line = server.nextLine(3000);
        return line == null ? null : line.split(" ")[0];
    }

    @Test
    public void padMovesTapsAndScrollsAndTheButtonsGoDownAndUp() throws Exception {
        connect(false);
        Activity_Tabbar tabbar = start(Activity_Tabbar.class);
        View pad = view(tabbar, R.id.view_mouse_mouse);

        // Only the flag word is compared, so the exact move numbers can change without breaking
        // this check.
        drag(pad, 50, 50, 60, 30);
        assertEquals("FLAG_MOUSMOV", flag());
        // Drains the trailing move lines until nextLine returns null, so the tap line below is the
        // first one that expect sees.
        while (server.nextLine(300) != null) {}

        touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
        touch(pad, MotionEvent.ACTION_UP, 50, 50);
        // The looper is run with idleFor(500) before the click line is expected.
        idleFor(500);
        expect("FLAG_MOUSCLK 0 0");

        // Each button is pressed and released in turn, and isPressed is checked while the finger
        // is still down.
        for (int id : new int[] { R.id.button_mouse_left, R.id.button_mouse_right }) {
            touch(view(tabbar, id), MotionEvent.ACTION_DOWN, 5, 5);
            assertTrue(view(tabbar, id).isPressed());
            touch(view(tabbar, id), MotionEvent.ACTION_UP, 5, 5);
        }
        // The order matters: left down and up, then right down and up, matching the order of the
        // touches above.
        expect("FLAG_MOUSLDW 0 0", "FLAG_MOUSLUP 0 0", "FLAG_MOUSRDW 0 0", "FLAG_MOUSRUP 0 0");
        touch(view(tabbar, R.id.button_mouse_left), MotionEvent.ACTION_DOWN, 5, 5);
        // A cancelled touch still sends the release line, so the host is not left with the button
        // held.
        touch(view(tabbar, R.id.button_mouse_left), MotionEvent.ACTION_CANCEL, 5, 5);
        expect("FLAG_MOUSLDW 0 0", "FLAG_MOUSLUP 0 0");

        // Dragging over the centre button produces wheel lines rather than moves.
        drag(view(tabbar, R.id.button_mouse_center), 10, 10, 0, 40);
        assertEquals("FLAG_MOUSWHL", flag());
        String last = null;
        // Keeps only the last line before the stream goes quiet, so the assertion below checks
        // where the scroll ends up.
        for (String line = server.nextLine(500); line != null; line = server.nextLine(500))
            last = line;
        assertEquals("the scroll glides to a stop", "FLAG_MOUSWHL 0 0", last);

        // Fast swipes send the largest value in their own direction.
        drag(view(tabbar, R.id.button_mouse_center), 10, 10, 0, 600);
        // A 600 drag is capped at 32767, which is Short.MAX_VALUE, in the second field.
        expect("FLAG_MOUSWHL 0 32767");
        while (server.nextLine(500) != null) {}
        drag(pad, 50, 50, 6000, 0);
        // On the pad, a 6000 sideways drag saturates the first field instead.
        expect("FLAG_MOUSMOV 32767 0");
    }

    @Test
    public void aPadWithoutButtonsMovesOnAMac() throws Exception {
        connect(false);
        Activity_Tabbar tabbar = start(Activity_Tabbar.class);
        AbsoluteLayout pad = new AbsoluteLayout(tabbar);
        // MousePad is built over a bare AbsoluteLayout with null for the last two arguments, so
        // this pad has no button views.
        new MousePad((TCP_Fragment) tabbar.getSupportFragmentManager().findFragmentById(R.id.ll_fragment), pad, null, null);
        drag(pad, 50, 50, 60, 30);
        assertEquals("FLAG_MOUSMOV", flag());
    }

    @Test
    public void padOnWindowsMovesWithoutButtonState() throws Exception {
        connect(true);
        drag(view(start(Activity_Tabbar.class), R.id.view_mouse_mouse), 50, 50, 60, 30);
        assertEquals("FLAG_MOUSJMV", flag());
    }

    @Test
    public void backKeyNeedsTheFullVersionOnWindows() throws Exception {
        connect(true);
        Activity_Tabbar tabbar = start(Activity_Tabbar.class);
        view(tabbar, R.id.button_mouse_back).performClick();
        // In the free version the back button sends nothing.
        expectNothing();

        full();
        // A new activity is started after full(), so the check does not rely on the old screen
        // noticing the change.
        tabbar = start(Activity_Tabbar.class);
        view(tabbar, R.id.button_mouse_back).performClick();
        expect("FLAG_KEYSEND 0 166");
    }

    @Test
    public void gesturePadRightClicksWithTwoFingersAndSwipesWithFour() throws Exception {
        full();
        // The gesture preference is set along with full(), and together they show the magic pad in
        // place of the plain one.
        pref.edit().putBoolean("gesture", true).commit();
        connect(true);
        Activity_Tabbar tabbar = start(Activity_Tabbar.class);
        View pad = view(tabbar, R.id.view_mouse_magic);
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.INVISIBLE, view(tabbar, R.id.view_mouse_mouse).getVisibility());

        touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
        // 0x105 is ACTION_POINTER_DOWN (5) with pointer index 1 in bits 8 and up, and 0x106 is the
        // matching ACTION_POINTER_UP.
        touch(pad, 0x105, 50, 50, 90, 50);
        touch(pad, 0x106, 50, 50, 90, 50);
        touch(pad, MotionEvent.ACTION_UP, 50, 50);
        // A two-finger touch that lifts without moving gives a right click.
        expect("FLAG_MOUSRCL 0 0");

        touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pad, 0x105, 100, 100, 130, 100);
        // 0x205 and 0x305 add the third and fourth pointers.
        touch(pad, 0x205, 100, 100, 130, 100, 160, 100);
        touch(pad, 0x305, 100, 100, 130, 100, 160, 100, 190, 100);
        // All four fingers move left by 60 and then by 20.
        touch(pad, MotionEvent.ACTION_MOVE, 40, 100, 70, 100, 100, 100, 130, 100);
        touch(pad, MotionEvent.ACTION_MOVE, 20, 100, 50, 100, 80, 100, 110, 100);
        touch(pad, MotionEvent.ACTION_UP, 20, 100);
        expect("FLAG_MOUSSWP 4096 0");
        // Only one swipe line is sent for the whole gesture.
        expectNothing();
    }

    /** MagicPad's choice: one finger taps or moves, two scroll, three drag. */
    @Test
    public void gesturePadTapsMovesScrollsOrDragsByFingerCount() throws Exception {
        full();
        pref.edit().putBoolean("gesture", true).commit();
        connect(true);
        View pad = view(start(Activity_Tabbar.class), R.id.view_mouse_magic);

        touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
        touch(pad, MotionEvent.ACTION_UP, 50, 50);
        expect("FLAG_MOUSCLK 0 0");

        drag(pad, 50, 50, 40, 40);
        assertEquals("FLAG_MOUSMOV", flag());
        while (server.nextLine(300) != null) {}
        // A 1000 sideways drag is capped at 32767 here too.
        drag(pad, 50, 50, 1000, 0);
        expect("FLAG_MOUSMOV 32767 0");
        while (server.nextLine(300) != null) {}

        touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
        touch(pad, 0x105, 50, 50, 90, 50);
        // Two fingers move down 10 per step for three steps.
        for (int i = 1; i <= 3; i++)
            touch(pad, MotionEvent.ACTION_MOVE, 50, 50 + 10 * i, 90, 50 + 10 * i);
        touch(pad, 0x106, 50, 80, 90, 80);
        touch(pad, MotionEvent.ACTION_UP, 50, 80);
        assertEquals("FLAG_MOUSWHL", flag());
        while (server.nextLine(300) != null) {}

        touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
        touch(pad, 0x105, 50, 50, 90, 50);
        touch(pad, 0x205, 50, 50, 90, 50, 130, 50);
        // The same move with three fingers down.
        for (int i = 1; i <= 3; i++)
            touch(pad, MotionEvent.ACTION_MOVE, 50, 50 + 10 * i, 90, 50 + 10 * i, 130, 50 + 10 * i);
        touch(pad, MotionEvent.ACTION_UP, 50, 80);
        assertEquals("FLAG_MOUSDRG", flag());
    }
}
