/*
 * Opens Activity_OptionTabbar on a chosen page through the "start" extra, works its widgets and
 * checks what lands in SharedPreferences and which activity is launched. Page 0 carries the mouse
 * settings, 1 the keyboard slots, 2 the theme and language cells, and 3 the info cells. Gated
 * choices are tried first in the free version and again after full(). Pickers that open as their
 * own activities are started from the intent that started() hands back, so their rows can be
 * clicked.
 */
package com.mitalio.mousekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Credit;
import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Info;
import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Store;
import com.mitalio.mousekit.optionActivity.Activity_Option_Theme_Language;
import com.mitalio.mousekit.optionActivity.Activity_Option_Theme_Theme;

import org.junit.Test;

public class OptionsTest extends AppTest {

    /**
     * Fails at once if the pager did not honour the "start" extra, so a page mix-up shows up here
     * rather than as a missing view later.
     */
    private Activity_OptionTabbar options(int page) {
        Intent intent = new Intent(app, Activity_OptionTabbar.class).putExtra("start", page);
        Activity_OptionTabbar options = start(Activity_OptionTabbar.class, intent);
        assertEquals(page, ((ViewPager) options.findViewById(R.id.pager)).getCurrentItem());
        return options;
    }

    @Test
    public void mouseSensitivityReverseAndAGestureThatNeedsTheFullVersion() {
        Activity_OptionTabbar options = options(0);

        ((SeekBar) options.findViewById(R.id.seekbar_mousesensitive)).setProgress(0);
        // The stored value is the seek bar progress plus one, so progress 0 saves 1.
        assertEquals(1, pref.getInt("mouseSensitive", 0));
        ((SeekBar) options.findViewById(R.id.seekbar_wheelsensitive)).setProgress(9);
        // Progress 9 saves 10, and the label shows the same 10.
        assertEquals(10, pref.getInt("wheelSensitive", 0));
        assertEquals("10", ((TextView) options.findViewById(R.id.label_wheelsensitivity)).getText().toString());

        options.findViewById(R.id.checkbox_reverse).performClick();
        assertTrue(pref.getBoolean("reverse", false));

        CheckBox gesture = (CheckBox) options.findViewById(R.id.checkbox_gesture);
        // In the free version the click is undone: the box stays unchecked, the preference stays
        // false and the store screen is opened.
        gesture.performClick();
        assertFalse(gesture.isChecked());
        assertFalse(pref.getBoolean("gesture", false));
        started(options, Activity_Option_Info_Store.class);

        full();
        // After full(), the same box now saves true.
        gesture.performClick();
        assertTrue(pref.getBoolean("gesture", false));
    }

    @Test
    public void aKeyboardSlotTakesTheLabelPickedBelow() {
        Activity_OptionTabbar options = options(1);
        Button slot = (Button) options.findViewById(R.id.button_optkeyboard_up3);
        // Slot up3 starts out labelled F2.
        assertEquals("F2", slot.getText().toString());

        slot.performClick();
        assertTrue(slot.isSelected());
        // Selecting one slot leaves the others unselected, so the next label pick goes to this
        // slot only.
        assertFalse(options.findViewById(R.id.button_optkeyboard_up1).isSelected());
        options.findViewById(R.id.button_optkeyboard_down16).performClick();
        // The picked label is written both to the slot button and to the UserButton3 preference.
        assertEquals("F9", slot.getText().toString());
        assertEquals("F9", pref.getString("UserButton3", ""));
    }

    @Test
    public void themePickerRefusesSkyInTheFreeVersionAndLanguagePickerSwitchesTheLanguage() {
        Activity_OptionTabbar options = options(2);
        assertEquals("Mint", ((TextView) options.findViewById(R.id.label_theme_detail)).getText().toString());
        // Theme cells 1 and 2 open the theme and language pickers, and each started() call
        // consumes one launched intent in order.
        options.findViewById(R.id.cell_option_theme_1).performClick();
        Activity_Option_Theme_Theme themes = start(Activity_Option_Theme_Theme.class, started(options, Activity_Option_Theme_Theme.class));
        options.findViewById(R.id.cell_option_theme_2).performClick();
        started(options, Activity_Option_Theme_Language.class);

        LinearLayout list = (LinearLayout) themes.findViewById(R.id.list_theme);
        // The fourth row is refused in the free version: the preference keeps mint, the picker
        // stays open and the store is launched.
        list.getChildAt(3).performClick();
        assertEquals("mint", pref.getString("theme", ""));
        assertFalse(themes.isFinishing());
        started(themes, Activity_Option_Info_Store.class);
        list.getChildAt(0).performClick();
        assertEquals("white", pref.getString("theme", ""));
        // The first row saves white with theme_index 1, so the saved index is the row position
        // plus one.
        assertEquals(1, pref.getInt("theme_index", 0));
        assertTrue(themes.isFinishing());

        Activity_Option_Theme_Language languages = start(Activity_Option_Theme_Language.class);
        ((LinearLayout) languages.findViewById(R.id.list_language)).getChildAt(2).performClick();
        assertEquals("ja", pref.getString("language", ""));
        assertEquals("日本語", pref.getString("language_label", ""));
        assertEquals(3, pref.getInt("language_index", 0));
        assertTrue(languages.isFinishing());
        // A freshly opened options page shows the Japanese label, so the language applies to
        // activities started afterwards.
        assertEquals("テーマ", ((TextView) options(2).findViewById(R.id.label_theme)).getText().toString());
    }

    @Test
    public void infoPageOpensStoreInfoShareAndCredits() {
        pref.edit().putString("recentAddr", "127.0.0.1 : 5555").commit();
        Activity_OptionTabbar options = options(3);
        // The info page shows the saved recentAddr after an "IP : " prefix.
        assertEquals("IP : 127.0.0.1 : 5555", ((TextView) options.findViewById(R.id.ipAddr)).getText().toString());

        options.findViewById(R.id.cell_option_info_1).performClick();
        started(options, Activity_Option_Info_Store.class);
        options.findViewById(R.id.cell_option_info_2).performClick();
        Activity_Option_Info_Info info = start(Activity_Option_Info_Info.class, started(options, Activity_Option_Info_Info.class));
        assertTrue(((TextView) info.findViewById(R.id.label_option_info_text)).getText().toString().endsWith("Version 1.0"));
        options.findViewById(R.id.cell_option_info_3).performClick();
        // The share cell launches a chooser that wraps an ACTION_SEND intent carrying the subject
        // below.
        Intent chooser = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Try this app [MouseKit]", send.getStringExtra(Intent.EXTRA_SUBJECT));
        options.findViewById(R.id.cell_option_info_4).performClick();
        Activity_Option_Info_Credit credits = start(Activity_Option_Info_Credit.class, started(options, Activity_Option_Info_Credit.class));
        assertEquals(app.getString(R.string.credits_message), ((TextView) credits.findViewById(R.id.label_option_info_text)).getText().toString());
    }
}
