// Stand-in for MouseKit's PC-side server (JDK only). It listens on a port, greets each phone with
// the 2 bytes that say Windows or Mac, then prints one line per 6-byte packet (flag, data1, data2,
// each 16 bits, low byte first) until the phone disconnects. It moves no mouse and presses no key.
//
//   java -cp target/classes pcserver.PcServer [--mac] [--host ADDRESS] [--port PORT]
package pcserver;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PcServer implements Runnable, AutoCloseable {

    /** The packet flags, as TCP's FLAG_* constants name them. */
    static final Map<Integer, String> FLAGS = new HashMap<Integer, String>();
    static {
        String[] names = { "FLAG_MOUSNUL", "FLAG_MOUSMOV", "FLAG_MOUSJMV", "FLAG_MOUSWHL", "FLAG_MOUSDRG",
                "FLAG_MOUSDBC", "FLAG_MOUSLDW", "FLAG_MOUSLUP", "FLAG_MOUSRCL", "FLAG_MOUSRDW", "FLAG_MOUSRUP",
                "FLAG_MOUSCLK", "FLAG_MOUSSWP", "FLAG_MOUSPIN", "FLAG_GYROMOV", "FLAG_STRSEND", "FLAG_KEYDOWN",
                "FLAG_KEYRELE", "FLAG_LONGKEY", "FLAG_KEYSEND", "FLAG_CONTROL", "FLAG_GAMECTL", "FLAG_GAMEMOV",
                "FLAG_GAMEACT" };
        int[] values = { 1, 2, 9, 3, 4, 18, 5, 6, 17, 7, 8, 16, 32, 48, 64, 256, 4096, 4097, 4098, 15, 512,
                768, 769, 770 };
        for (int i = 0; i < names.length; i++)
            FLAGS.put(values[i], names[i]);
    }

    private final ServerSocket server;
    private final boolean windows;
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

    public PcServer(InetAddress address, int port, boolean windows) throws IOException {
        this.server = new ServerSocket();
        this.server.setReuseAddress(true);
        this.server.bind(new InetSocketAddress(address, port));
        this.windows = windows;
    }

    /** Serves phones one after another on a thread of its own, until close. */
    public PcServer start() {
        Thread thread = new Thread(this, "pc-server");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket phone = server.accept()) {
                serve(phone);
            } catch (IOException e) {
                // closed, or the phone went away: wait for the next one
            }
        }
    }

    private void serve(Socket phone) throws IOException {
        print("connected " + phone.getInetAddress().getHostAddress());
        OutputStream out = phone.getOutputStream();
        out.write(new byte[] { 0, (byte) (windows ? 1 : 0) });
        out.flush();
        DataInputStream in = new DataInputStream(phone.getInputStream());
        byte[] packet = new byte[6];
        try {
            while (true) {
                in.readFully(packet);
                print(describe(packet));
            }
        } catch (EOFException e) {
            // the phone disconnected
        }
        print("disconnected");
    }

    /** One packet as a line: the flag's name, data1 and data2, and the text of a string packet. */
    static String describe(byte[] packet) {
        int flag = (packet[0] & 0xff) | (packet[1] & 0xff) << 8;
        short data1 = (short) ((packet[2] & 0xff) | (packet[3] & 0xff) << 8);
        short data2 = (short) ((packet[4] & 0xff) | (packet[5] & 0xff) << 8);
        String name = FLAGS.containsKey(flag) ? FLAGS.get(flag) : "FLAG_UNKNOWN(" + flag + ")";
        String line = name + " " + data1 + " " + data2;
        if (flag == 256) {
            String text = String.valueOf((char) data1) + (data2 != 0 ? String.valueOf((char) data2) : "");
            line += " \"" + text + "\"";
        }
        return line;
    }

    private void print(String line) {
        System.out.println(line);
        lines.add(line);
    }

    /** The next line printed, or null when none comes within the time given. */
    public String nextLine(long timeoutMillis) throws InterruptedException {
        return lines.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws IOException {
        boolean windows = true;
        String host = "127.0.0.1";
        int port = 5555;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--mac"))
                windows = false;
            else if (args[i].equals("--host"))
                host = args[++i];
            else if (args[i].equals("--port"))
                port = Integer.parseInt(args[++i]);
        }
        PcServer server = new PcServer(InetAddress.getByName(host), port, windows);
        System.out.println("listening on " + host + ":" + port + " as a " + (windows ? "Windows" : "Mac") + " PC");
        server.run();
    }
}
