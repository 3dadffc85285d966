/*
 * Shared setup for the Robolectric tests. Each test starts with the mint theme, English, no owned
 * purchases, the loading price and no TCP instance. After the test, any connection and the PC
 * server are closed. Helpers connect the app to a local PcServer and read the lines that the
 * server records, in order. Other helpers start activities, run the main looper, wait for
 * background work and make touch gestures.
 */
package com.mitalio.mousekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mitalio.mousekit.util.IabHelper;
import com.mitalio.mousekit.util.StoreManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import pcserver.PcServer;

/**
 * What the tests share: the app's "option" preferences, the PC server stand-in as the phone's
 * peer, starting screens, touching views and waiting for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected SharedPreferences pref;
    protected PcServer server;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        // The same "option" preferences that the app reads, so the tests can set up state and
        // check it.
        pref = app.getSharedPreferences("option", 0);
        // The screens build color names from the theme, so a known theme is needed before any
        // screen starts.
        pref.edit().putString("theme", "mint").putString("language", "en").commit();
        IabHelper.ownedForTest.clear();
        StoreManager.price = "Loading..";
        // Clearing the shared TCP makes SingleTon create a new one, so no test inherits another
        // test's connection.
        TCP._sharedTCP = null;
    }

    @After
    public void closeServer() throws Exception {
        // Releasing the connection first lets the server see the disconnect before it is closed.
        if (TCP._sharedTCP != null)
            TCP._sharedTCP.ReleaseConnection();
        TCP._sharedTCP = null;
        if (server != null)
            server.close();
    }

    /** Starts the PC stand-in on address:5555, greeting as a Windows PC or a Mac. */
    protected PcServer serve(String address, boolean windows) throws Exception {
        // The PC server listens on the app's default port. The flag sets whether it greets as
        // Windows or as Mac.
        server = new PcServer(InetAddress.getByName(address), TCP.DEFAULT_PORT, windows).start();
        return server;
    }

    /** Connects the app's TCP to a stand-in on loopback, as the system screen does. */
    protected TCP connect(boolean windows) throws Exception {
        serve("127.0.0.1", windows);
        TCP tcp = TCP.SingleTon(app);
        // 0 is the success result of ConnectToServerWithIPPort. The handshake must also pass
        // before the server logs the connection.
        assertEquals(0, tcp.ConnectToServerWithIPPort("127.0.0.1", TCP.DEFAULT_PORT));
        assertTrue(tcp.authorize());
        // The server's first line records which address connected, and it is consumed here so
        // later expect calls start with the test's own traffic.
        expect("connected 127.0.0.1");
        return tcp;
    }

    protected void full() {
        pref.edit().putBoolean("isFull", true).commit();
    }

    /** The stand-in's next lines, in order. */
    protected void expect(String... lines) throws Exception {
        // Each line gets up to 3 seconds to arrive. A missing line returns null and fails the
        // comparison.
        for (String line : lines)
            assertEquals(line, server.nextLine(3000));
    }

    protected void expectNothing() throws Exception {
        // A short 300 ms wait, so a test checks that nothing more was sent without slowing down
        // much.
        assertNull(server.nextLine(300));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The controller of the screen that start opened last. */
    protected static ActivityController<?> controller;

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create and resume, so it is
        // already visible when returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        AppTest.controller = controller;
        // Runs the work posted during startup before the test touches the screen.
        idle();
        return controller.get();
    }

    /** The tab screen with one of its tab buttons pressed. */
    protected static Activity_Tabbar tab(int button) {
        Activity_Tabbar tabbar = start(Activity_Tabbar.class);
        tabbar.findViewById(button).performClick();
        idle();
        return tabbar;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, as background work finishes. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The wait gives up after 10 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives background threads time to run, and idle then runs whatever they
            // posted to the main thread.
            Thread.sleep(20);
            idle();
        }
    }

    /** The screen that the activity started last, checked to be of the given class. */
    protected static Intent started(Activity activity, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so each started intent can be
        // checked only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Kept between calls so every event of a gesture shares the down time of its ACTION_DOWN.
     */
    private static long downTime;

    /** Sends a touch event to the view, one x, y pair per finger. */
    protected static void touch(View view, int action, float... xy) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN)
            downTime = now;
        // Each pair of values is one finger, so (10, 20, 30, 40) makes two pointers. An odd last
        // value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The event time advances on each call while the down time stays fixed, which is how views
        // tell how long a gesture has lasted.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // The sleep makes the next event's uptime later than this one's.
        SystemClock.sleep(10);
    }

    /** A one-finger drag across the view: down, moves and up. */
    protected static void drag(View view, float x0, float y0, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        // Five evenly spaced moves. From x0 = 0 with dx = 100 they land at 20, 40, 60, 80 and 100.
        for (int i = 1; i <= 5; i++)
            touch(view, MotionEvent.ACTION_MOVE, x0 + dx * i / 5, y0 + dy * i / 5);
        touch(view, MotionEvent.ACTION_UP, x0 + dx, y0 + dy);
    }
}
