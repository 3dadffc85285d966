/*
 * Exercises Activity_System, the connect screen, and its list of recent addresses kept in
 * SharedPreferences. The list is stored as addrListLength with addrList0, addrList1 and so on,
 * next to recentAddr for the last connection. connectTo types an address, presses connect and
 * waits until the button is enabled again, which the tests use as the sign that the attempt has
 * finished. The list is then checked through row clicks, edit mode and its delete dialog.
 */
package com.mitalio.mousekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SystemTest extends AppTest {

    private Activity_System connectTo(String ip, String port) throws Exception {
        final Activity_System system = start(Activity_System.class);
        ((EditText) system.findViewById(R.id.editText_ip)).setText(ip);
        ((EditText) system.findViewById(R.id.editText_port)).setText(port);
        system.findViewById(R.id.button_system_connect).performClick();
        // The connect button is disabled while the attempt runs, so waiting for it to be enabled
        // again waits for the result.
        waitUntil(() -> system.findViewById(R.id.button_system_connect).isEnabled());
        return system;
    }

    @Test
    public void connectByAddressThenPickEditAndDeleteInTheRecentList() throws Exception {
        serve("127.0.0.1", true);
        Activity_System system = connectTo("127.0.0.1", "5555");
        started(system, Activity_Tabbar.class);
        expect("connected 127.0.0.1");
        // A successful connection saves the address as "ip : port".
        assertEquals("127.0.0.1 : 5555", pref.getString("recentAddr", ""));

        Button connect = (Button) system.findViewById(R.id.button_system_connect);
        // Once connected, the same button reads Disconnect, and pressing it closes the connection.
        assertEquals("Disconnect", connect.getText().toString());
        connect.performClick();
        expect("disconnected");
        assertEquals("Connect", connect.getText().toString());

        // The controller is kept so the activity can be paused and resumed below.
        ActivityController<Activity_System> controller = Robolectric.buildActivity(Activity_System.class).setup();
        system = controller.get();
        idle();
        ListView list = (ListView) system.findViewById(R.id.listView_addrList);
        shadowOf(list).performItemClick(0);
        // Clicking a row splits its saved "ip : port" text back into the two fields.
        assertEquals("127.0.0.1", ((EditText) system.findViewById(R.id.editText_ip)).getText().toString());
        assertEquals("5555", ((EditText) system.findViewById(R.id.editText_port)).getText().toString());

        Button edit = (Button) system.findViewById(R.id.button_system_edit);
        edit.performClick();
        controller.pause().resume();
        idle();
        // The Done label shows that edit mode survived the pause and resume.
        assertEquals("edit mode stays on after a resume", "Done", edit.getText().toString());

        shadowOf(list).performItemClick(0);
        Dialog menu = ShadowDialog.getLatestDialog();
        // In edit mode, clicking a row opens a menu whose first item deletes the address from both
        // the preferences and the adapter.
        shadowOf(((android.app.AlertDialog) menu).getListView()).performItemClick(0);
        assertEquals(0, pref.getInt("addrListLength", -1));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aPortThatIsNoNumberFails() throws Exception {
        connectTo("127.0.0.1", "http");
        // A port that is not a number gives a failure toast, and no connection is made.
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
        assertFalse(TCP.SingleTon(app).isConnect());
    }

    @Test
    public void recentAddressesComeNewestFirstWithoutDuplicatesAndDeleteShiftsThem() throws Exception {
        String[] order = { "127.0.0.2", "127.0.0.3", "127.0.0.2" };
        for (String ip : order) {
            serve(ip, true);
            connectTo(ip, "5555");
            // Each connection is released and the server closed before the next address is served.
            TCP.SingleTon(app).ReleaseConnection();
            server.close();
        }
        assertEquals(2, pref.getInt("addrListLength", 0));
        assertEquals("127.0.0.3 : 5555", pref.getString("addrList0", ""));
        assertEquals("127.0.0.2 : 5555", pref.getString("addrList1", ""));
        // After .2, .3 and .2 the list holds two entries with no duplicate, and recentAddr holds
        // the last one.
        assertEquals("127.0.0.2 : 5555", pref.getString("recentAddr", ""));

        Activity_System system = start(Activity_System.class);
        system.findViewById(R.id.button_system_edit).performClick();
        ListView list = (ListView) system.findViewById(R.id.listView_addrList);
        shadowOf(list).performItemClick(0);
        shadowOf(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        // The list on screen takes a swipe right after each change.
        drag(list, 5, 5, 0, 40);
        assertEquals(1, pref.getInt("addrListLength", 0));
        // Deleting row 0 shifts the .2 entry down to index 0 and lowers the length to 1.
        assertEquals("127.0.0.2 : 5555", pref.getString("addrList0", ""));

        // An address saved after a connection.
        ((EditText) system.findViewById(R.id.editText_ip)).setText("127.0.0.4");
        ((EditText) system.findViewById(R.id.editText_port)).setText("5555");
        // connectedWithIPPort is called directly, so the address is saved without a real socket.
        system.connectedWithIPPort("127.0.0.4", "5555");
        drag(list, 5, 5, 0, 40);
        assertEquals(2, pref.getInt("addrListLength", 0));
    }
}
