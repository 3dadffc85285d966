/*
 * Checks the wire format and key tables of TCP, plus Localization's language codes. The first test
 * plays the host itself with a loopback ServerSocket and reads the raw bytes. The other socket
 * tests go through connect and compare the decoded lines the test server prints.
 */
package com.mitalio.mousekit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

import org.junit.Test;

/** The packets that TCP sends for each key and swipe, and the language codes. */
public class TcpTest extends AppTest {

    @Test
    public void aPacketIsSixBytesLowByteFirst() throws Exception {
        // Port 0 asks for any free port, and a backlog of 1 is enough for the single phone
        // connection.
        try (ServerSocket pc = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TCP tcp = TCP.SingleTon(app);
            // ConnectToServerWithIPPort returns 0 when the connection succeeds, as does the send
            // below.
            assertEquals(0, tcp.ConnectToServerWithIPPort("127.0.0.1", pc.getLocalPort()));
            try (Socket phone = pc.accept()) {
                assertEquals(0, tcp.SendMouseDragWithXY((short) -2, (short) 0x1234));
                byte[] packet = new byte[6];
                new DataInputStream(phone.getInputStream()).readFully(packet);
                // Each packet has three 16-bit fields, low byte first: 4 for this call, then -2 as
                // fe ff, then 0x1234 as 34 12.
                assertArrayEquals(new byte[] { 4, 0, (byte) 0xfe, (byte) 0xff, 0x34, 0x12 }, packet);
            }
        }
    }

    @Test
    public void keysWithNoMacCodeSendNothingOnAMac() throws Exception {
        TCP tcp = connect(false);
        tcp.SendKeyCode(TCP.keyType.keyInsert);
        tcp.SendKeyCode(TCP.keyType.keyLng);
        tcp.SendKeyCode(TCP.keyType.keyBack);
        tcp.SendKeyCode(TCP.keyType.keyCopy);
        // Of these four keys, only one yields a line on a Mac host, and the rest are dropped
        // silently.
        expect("FLAG_KEYSEND 55 8");
    }

    @Test
    public void windowsHasACodeForEveryKey() throws Exception {
        TCP tcp = connect(true);
        tcp.SendKeyCode(TCP.keyType.keyInsert);
        tcp.SendKeyCode(TCP.keyType.keyCopy);
        // On Windows, Insert and Copy both produce lines, and Copy carries 17 in its first field.
        expect("FLAG_KEYSEND 0 45", "FLAG_KEYSEND 17 67");
    }

    @Test
    public void reverseSwapsTheHorizontalSwipesOnly() throws Exception {
        TCP tcp = connect(true);
        tcp.SendMouseSwipeWithDirection(TCP.swipeType.swipeLeft);
        tcp.SendMouseSwipeWithDirection(TCP.swipeType.swipeUp);
        pref.edit().putBoolean("reverse", true).commit();
        tcp.SendMouseSwipeWithDirection(TCP.swipeType.swipeLeft);
        tcp.SendMouseSwipeWithDirection(TCP.swipeType.swipeRight);
        tcp.SendMouseSwipeWithDirection(TCP.swipeType.swipeDown);
        // With reverse set, left and right trade values, while down still gives 0 4096.
        expect("FLAG_MOUSSWP 4096 0", "FLAG_MOUSSWP 0 1", "FLAG_MOUSSWP 1 0", "FLAG_MOUSSWP 4096 0",
                "FLAG_MOUSSWP 0 4096");
    }

    @Test
    public void languageCodesBecomeLocales() {
        // A bare code becomes a language-only Locale, and the zh and en codes with regions map to
        // the matching Locale constants.
        assertEquals(new Locale("ko"), Localization.getLocaleFromCode("ko"));
        assertEquals(Locale.SIMPLIFIED_CHINESE, Localization.getLocaleFromCode("zh_CN"));
        assertEquals(Locale.TRADITIONAL_CHINESE, Localization.getLocaleFromCode("zh_TW"));
        assertEquals(Locale.US, Localization.getLocaleFromCode("en_US"));
    }
}
