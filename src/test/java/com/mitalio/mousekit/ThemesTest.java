/*
 * Sets each theme in turn straight in SharedPreferences and opens every screen, tab and options
 * page to check that it inflates and shows its English labels. Writing the preference directly
 * bypasses the theme picker's free-version refusal, so sky is covered as well. Screens without a
 * label check pass as long as they start.
 */
package com.mitalio.mousekit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Credit;
import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Info;
import com.mitalio.mousekit.optionActivity.Activity_Option_Info_Store;
import com.mitalio.mousekit.optionActivity.Activity_Option_Theme_Language;
import com.mitalio.mousekit.optionActivity.Activity_Option_Theme_Theme;

import org.junit.Test;

/** Every screen, tab and options page opens in each theme that can be chosen, with its labels. */
public class ThemesTest extends AppTest {

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void everyScreenOpensInEveryTheme() throws Exception {
        connect(true);
        for (String theme : new String[] { "white", "gray", "mint", "sky" }) {
            // isUsed is saved as true along with the theme before any screen starts.
            pref.edit().putString("theme", theme).putBoolean("isUsed", true).commit();
            assertEquals("Press Start", text(start(Activity_Main.class), R.id.button_main_start_text));
            assertEquals("IP address", text(start(Activity_System.class), R.id.textView_system_ipaddress));
            Activity_Tabbar tabbar = start(Activity_Tabbar.class);
            int[] tabs = { R.id.button_tab1, R.id.button_tab3, R.id.button_tab4 };
            int[] labels = { R.id.button_pre_next_text, R.id.button_keyboard_esc_text, R.id.button_control_fun };
            for (int i = 0; i < tabs.length; i++) {
                tabbar.findViewById(tabs[i]).performClick();
                idle();
                // Tabs 1, 3 and 4 are checked against the labels Next, ESC and Fun, in that order.
                assertEquals(i == 0 ? "Next" : i == 1 ? "ESC" : "Fun", text(tabbar, labels[i]));
            }
            int[] pages = { R.id.label_reverse, R.id.button_optkeyboard_down1, R.id.label_theme, R.id.label_option_info_1 };
            String[] pageLabels = { "Reverse scrolling", "PAGE UP", "Theme", "Store" };
            for (int page = 0; page < pages.length; page++) {
                Intent intent = new Intent(app, Activity_OptionTabbar.class).putExtra("start", page);
                // Each options page is opened by its "start" index, and one label is checked per
                // page.
                assertEquals(pageLabels[page], text(start(Activity_OptionTabbar.class, intent), pages[page]));
            }
            assertEquals("Heart", text(start(Activity_Control_Fun.class), R.id.label_control_fun_1));
            // These screens are only started, so the test fails only if they throw while opening.
            start(Activity_Option_Theme_Theme.class);
            start(Activity_Option_Theme_Language.class);
            assertEquals("Buy", text(start(Activity_Option_Info_Store.class), R.id.button_store_buy));
            start(Activity_Option_Info_Info.class);
            start(Activity_Option_Info_Credit.class);
            assertEquals("Next", text(start(Activity_Tutorial.class), R.id.label_tutorial_next));
            start(Activity_GamePad.class);
        }
    }
}
