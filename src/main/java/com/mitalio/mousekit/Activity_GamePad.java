/*
 * Shows the gamepad layout and passes its stick button view, along with this activity, to a new
 * GamePad_Stick.
 */
package com.mitalio.mousekit;

import android.app.Activity;
import android.os.Bundle;

public class Activity_GamePad extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gamepad);

        new GamePad_Stick(this, findViewById(R.id.button_gamepad_stick));
    }
}
