/*
 * Checks the keyboard tab against a connected PC server. Typed text goes out as string lines,
 * while Enter, Delete and the user buttons go out as key lines. User buttons open the store in the
 * free version. Button titles map to key types by exact, case-sensitive text.
 */
package com.mitalio.mousekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Store;

import org.junit.Test;

public class KeyboardTest extends AppTest {

    /**
     * A full press is a down event followed by an up event on the field.
     */
    private static void key(EditText field, int code) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void typedTextGoesAsStringsAndEnterAndBackspaceAsKeys() throws Exception {
        connect(false);
        EditText field = (EditText) tab(R.id.button_tab3).findViewById(R.id.editText_keyboard);

        field.append("hello");
        // Text goes out two characters per line: the two character codes and then the quoted pair.
        // An odd last character gets 0 as its second code.
        expect("FLAG_STRSEND 104 101 \"he\"", "FLAG_STRSEND 108 108 \"ll\"", "FLAG_STRSEND 111 0 \"o\"");
        field.getText().insert(2, "X");
        // Inserting in the middle sends only the new text, not the whole field.
        expect("FLAG_STRSEND 88 0 \"X\"");

        key(field, KeyEvent.KEYCODE_ENTER);
        expect("FLAG_KEYSEND 0 36");
        // Enter sends its key line and empties the field.
        assertEquals("", field.getText().toString());

        field.append("a");
        expect("FLAG_STRSEND 97 0 \"a\"");
        key(field, KeyEvent.KEYCODE_DEL);
        expect("FLAG_KEYSEND 0 51");
        // One Delete sends exactly one key line and no extra string line.
        expectNothing();
        key(field, KeyEvent.KEYCODE_DEL);
        // Delete on an empty field still sends the key.
        expect("FLAG_KEYSEND 0 51");
    }

    @Test
    public void userButtonsOpenTheStoreInTheFreeVersionAndSendTheirKeyInTheFull() throws Exception {
        connect(true);
        Activity_Tabbar tabbar = tab(R.id.button_tab3);
        Button f5 = (Button) tabbar.findViewById(R.id.button_keyboard_up4);
        assertEquals("F5", f5.getText().toString());

        f5.performClick();
        // In the free version both the F5 user button and Esc open the store and send nothing to
        // the PC.
        started(tabbar, Activity_Option_Info_Store.class);
        tabbar.findViewById(R.id.button_keyboard_esc).performClick();
        started(tabbar, Activity_Option_Info_Store.class);
        expectNothing();

        // Saving isFull in the preferences is enough to switch on the full version for the very
        // next click.
        full();
        f5.performClick();
        tabbar.findViewById(R.id.button_keyboard_esc).performClick();
        tabbar.findViewById(R.id.button_keyboard_lng).performClick();
        // In the full version, F5, Esc and the language button each send one key line, in click
        // order.
        expect("FLAG_KEYSEND 0 116", "FLAG_KEYSEND 0 27", "FLAG_KEYSEND 0 21");
    }

    @Test
    public void userButtonTitlesMapToKeys() {
        Fragment_Keyboard keyboard = new Fragment_Keyboard();
        assertEquals(TCP.keyType.keyPageDown, keyboard.stringToKeyType("PAGE DN"));
        assertEquals(TCP.keyType.keyShiftF5, keyboard.stringToKeyType("SHIFT+F5"));
        assertEquals(TCP.keyType.keyRight, keyboard.stringToKeyType("RIGHT"));
        // Matching is case sensitive, so the lowercase title maps to nothing.
        assertNull(keyboard.stringToKeyType("page dn"));
    }
}
