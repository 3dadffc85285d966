/*
 * Checks that dragging the game pad stick sends key-down and key-up lines, with arrow key codes
 * that depend on whether the PC greeted as Windows or as Mac.
 */
package com.mitalio.mousekit;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

public class GamePadTest extends AppTest {

    /**
     * Presses near the top-left corner, moves to the center, then to the bottom-right corner and
     * lifts there. The stick's width is used for both axes.
     */
    private void touchEdges() {
        View stick = start(Activity_GamePad.class).findViewById(R.id.button_gamepad_stick);
        touch(stick, MotionEvent.ACTION_DOWN, 5, 5);
        touch(stick, MotionEvent.ACTION_MOVE, stick.getWidth() / 2, stick.getWidth() / 2);
        touch(stick, MotionEvent.ACTION_MOVE, stick.getWidth() - 5, stick.getWidth() - 5);
        touch(stick, MotionEvent.ACTION_UP, stick.getWidth() - 5, stick.getWidth() - 5);
    }

    @Test
    public void theStickPressesAndReleasesWindowsArrowKeys() throws Exception {
        connect(true);
        touchEdges();
        // The corner press holds two keys, the center releases them, the opposite corner holds the
        // other two, and lifting releases those in reverse order of pressing.
        expect("FLAG_KEYDOWN 0 37", "FLAG_KEYDOWN 0 38", "FLAG_KEYRELE 0 37", "FLAG_KEYRELE 0 38",
                "FLAG_KEYDOWN 0 39", "FLAG_KEYDOWN 0 40", "FLAG_KEYRELE 0 40", "FLAG_KEYRELE 0 39");
    }

    @Test
    public void theStickPressesAndReleasesMacArrowKeys() throws Exception {
        connect(false);
        touchEdges();
        // The same sequence with the Mac key codes.
        expect("FLAG_KEYDOWN 0 123", "FLAG_KEYDOWN 0 126", "FLAG_KEYRELE 0 123", "FLAG_KEYRELE 0 126",
                "FLAG_KEYDOWN 0 124", "FLAG_KEYDOWN 0 125", "FLAG_KEYRELE 0 125", "FLAG_KEYRELE 0 124");
    }
}
