/*
 * Keeps one TCP socket to a PC-side server and turns touch, key, string and control input into
 * six-byte packets written on it. The shared instance comes from SingleTon. ConnectRecent,
 * ConnectToServerWithIPPort or the subnet scan in QuickConnect opens the socket, and authorize
 * reads a reply that sets isWindow, which picks the key-code table SendKeyCode uses. Every Send
 * method builds a Packet and passes it to SendDataWithPack, which writes it on a worker thread and
 * waits at most one second. The socket field is the connection state, where null means
 * disconnected, and known addresses live in the "option" preferences as "ip : port" strings.
 */
package com.mitalio.mousekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;

public class TCP {

    /*
    ========================================
                                
                    COMMON
        
    ========================================
    */

    /**
     * Packet flag type
     */
    public static final short FLAG_MOUSNUL = 1; 

    /**
     * Flags are written as the first two bytes of every packet, low byte first, so the numbers
     * themselves, not their order here, decide the bytes sent; for example FLAG_KEYDOWN 4096 goes
     * out as 0x00, 0x10.
     */
    public static final short FLAG_MOUSMOV = 2;			// mouse move 
    public static final short FLAG_MOUSJMV = 9; 			// mouse just move 
    public static final short FLAG_MOUSWHL = 3;			// mouse wheel 
    public static final short FLAG_MOUSDRG = 4;			// mouse drag 
    public static final short FLAG_MOUSDBC = 18;			// mouse double click 
    public static final short FLAG_MOUSLDW = 5;			// mouse left down 
    public static final short FLAG_MOUSLUP = 6;			// mouse left up 
    public static final short FLAG_MOUSRCL = 17;			// mouse right click 
    public static final short FLAG_MOUSRDW = 7;			// mouse right down 
    public static final short FLAG_MOUSRUP = 8;			// mouse right up 
    public static final short FLAG_MOUSCLK = 16; 		// mouse click 
    public static final short FLAG_MOUSSWP = 32;			// mouse swipe 
    public static final short FLAG_MOUSPIN = 48;			// mouse pinch 	

    public static final short FLAG_GYROMOV = 64;			// gyro move

    public static final short FLAG_STRSEND = 256;		// send string 
    public static final short FLAG_KEYDOWN = 4096;		// keyboard press down
    public static final short FLAG_KEYRELE = 4097;		// keyboard release up
    public static final short FLAG_LONGKEY = 4098;		// keyboard longkey

    public static final short FLAG_KEYSEND = 15; 		// keycode send 
    public static final short FLAG_CONTROL = 512; 		// control code send 

    public static final short FLAG_GAMECTL = 768;		// game control mode set command send
    public static final short FLAG_GAMEMOV = 769;		// move command send from game 
    public static final short FLAG_GAMEACT = 770;		// act command send from game 


    /**
     * Longkey code
     */

    public static final int NX_ALPHASHIFTMASK = 0x0010000;		// caps lock 
    /**
     * Each mask is a single distinct bit, double the one before, so any set of them can be OR-ed
     * together and each one tested on its own.
     */
    public static final int NX_SHIFTMASK = 0x0020000;				// shift key 
    public static final int NX_CONTROLMASK = 0x0040000;			// control key 
    public static final int NX_ALTERNATEMASK = 0x0080000;			// alt (option) key 
    public static final int NX_COMMANDMASK = 0x0100000;			// windows key 
    public static final int NX_NUMERICPADMASK = 0x0200000;		// numeric pad 
    public static final int NX_HELPMASK = 0x0400000;				// mac help key 
    public static final int NX_SECONDARYFNMASK = 0x0800000;		// function (fn) key 


    /**
     * Defines control code for special function
     */
    public enum controlType {
        // windows control 
        ctrlShotdown, ctrlReboot, ctrlLogoff, ctrlLock, ctrlDesktop,
        // fun control 
        ctrlFun, ctrlBomb, ctrlBang, ctrlBear, ctrlHeart,
        // game control 
        ctrlGame, ctrlGyroOn
    }

    /**
     * Defines key code for special key
     */
    public enum keyType {
        /**
         * Only the codes assigned in SendKeyCodeMac and SendKeyCodeWindow go on the wire, never
         * these ordinals, so reordering the constants changes no packet.
         */
        keyPageUp, keyPageDown, keyHome, keyEnd, keyInsert, keyDelete, keyEnter,	// 0~6
                keyEsc, keyLng, keyF1, keyF2, keyF3, keyF4, keyF5,											// 7~13
                keyF6, keyF7, keyF8, keyF9, keyF10, keyF11, keyF12,											// 14~20
                keyShiftF5,																						// 21
                keyCopy, keyPaste, keyCut, keyCancel, keyClose,												// 22~26
                keyTab, keyBackspace, keySpace,																	// 27~29
                keyBack, keyFront,																					// 30, 31
                keyUp, keyDown, keyLeft, keyRight																// 32~35
    
    }

    /**
     * Defines swipe direction
     */
    public enum swipeType {
        /**
         * SendMouseSwipeWithDirection turns these into bit values: vertical directions land in
         * data2 and horizontal ones in data1.
         */
        swipeUp, swipeDown, swipeLeft, swipeRight
    }

    /**
     * Packet structure for data protocol
     */
    public static class Packet
    {
        /**
         * Takes ints so callers can pass chars and literals directly; the casts keep only the low
         * 16 bits, so a char 0xFFFF becomes -1, which still encodes as the bytes 0xFF, 0xFF.
         */
        public Packet(short fg, int d1, int d2)
        {
            flag = fg;
            data1 = (short) d1;
            data2 = (short) d2;
        };

        /**
         * The fields stay public and mutable because the key, control and swipe builders construct
         * a zero packet and then fill data1 or data2 case by case.
         */
        public short flag;			// flag of packet data

        public short data1;			// additional data for packet data1 (in common shift/longkey has)
        public short data2;			// additional data for packet data2 (in keyboard it has charactor code)

    }

    /**
     * Private, so the only instance comes from SingleTon; a null socket means not connected.
     */
    private TCP(Context activity)
    {
        context = activity;

        // socket Initialize...
        socket = null;
    }


    /**
     * SingleTon TCP Instance
     */
    public static synchronized TCP SingleTon(Context activity)
    {
        // Synchronized so two concurrent first calls can't build two instances; the Context from
        // the first call is the one kept, and later arguments are ignored.
        if (_sharedTCP == null)
            _sharedTCP = new TCP(activity);

        return _sharedTCP;
    }

    /**
     * Connect to Recent IP address
     *
     * @return	0 : connect success
     *          1 : already connect
     *          -1 : connect failure
     */
    public int ConnectRecent()
    {
        int connect_state = 0;

        // When a socket already exists the method returns its initial 0 and reads no preferences.
        if (isConnect() == false)
        {
            SharedPreferences pref = context.getSharedPreferences("option", Context.MODE_PRIVATE);
            String[] addrTok = pref.getString("recentAddr", " : ").split(" : ");

            // Nothing saved yet: the default splits into no address and no port.
            if (addrTok.length < 2)
                return -1;
            // The port text goes through Integer.parseInt, so a saved entry must have a numeric
            // second part.
            connect_state = ConnectToServerWithIPPort(addrTok[0], Integer.parseInt(addrTok[1]));

        }

        return connect_state;
    }


    /**
     * Connect to server with ip address and port
     *
     * @param	ip
     * 			ip address of server
     * @param	port
     * 			server's listened port number
     * @return	0 : connect success		1 : already connect
     *          -1 : connect failure
     */
    public int ConnectToServerWithIPPort(String ip, int port)
    {
        // Wraps ConnectThreadWithIPPort so the blocking connect runs off the calling thread, since
        // Android rejects network I/O on the main thread; returnValue starts at -1 so a run that
        // never finishes reads as failure.
        class Connector extends Thread
        {
            private int returnValue = -1;
            private String _ip = null;
            private int _port = 0;

            public Connector(String ip, int port)
            {
                this._ip = ip;
                this._port = port;
            }

            @Override
            public void run()
            {
                returnValue = ConnectThreadWithIPPort(_ip, _port);
            }
            public int getReturnValue()
            {
                return returnValue;
            }
        }

        Connector connector = new Connector(ip, port);
        connector.start();
        try {
            // join has no timeout, so the caller blocks until the connect attempt ends either way;
            // if the wait is interrupted, the value read may still be the initial -1.
            connector.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return connector.getReturnValue();
    }


    /**
     * Connect to server with ip address and port (Thread)
     *
     * @param	ip
     * 			ip address of server
     * @param 	port
     * 			server's listened port number
     * @return	0 : connect success		1 : already connect
     *          -1 : connect failure
     */
    public int ConnectThreadWithIPPort(String ip, int port)
    {
        Socket thSocket = null;
        int connect_state = 0;

        // socket is not released previous
        if ( socket != null )
        {
            // An existing socket is kept as it is and reported with 1, so ReleaseConnection must
            // come first to switch hosts.
            Log.i("TCP","Socket is exist : " + socket.toString());
            connect_state = 1;
        }
        else
        {
            // Starts as failure so any exception leaves -1; only a completed connect and
            // setTcpNoDelay move it to 0 and publish thSocket into the shared field.
            connect_state = -1;
            try {
                // getByName accepts either a dotted address or a host name and resolves it before
                // the connect.
                thSocket = new Socket(InetAddress.getByName(ip), port );
                // Turning off Nagle's algorithm sends each small six-byte packet at once instead
                // of holding it back to combine with later writes.
                thSocket.setTcpNoDelay( true );
                connect_state = 0;
            }
            catch (IOException e) {
                connect_state = -1;
            }

            // connect success
            if ( connect_state == 0 )
                socket = thSocket;
            else
                socket = null;
        }

        return connect_state;
    }

    /**
     * Get IP Addresses that find from device
     */
    public ArrayList<String> localIPAddress()
    {
        ArrayList<String> addrs;
        try {
            addrs = new ArrayList<>();
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String address = inetAddress.getHostAddress();
                        // IPv6 text contains colons, so this skips every IPv6 address and keeps
                        // only the dotted IPv4 ones.
                        if (!address.contains(":")) {
                            String[] addrTok = address.split("[.]");
                            if (addrTok.length > 2) {
                                String addr = addrTok[0] + "." + addrTok[1] + "." + addrTok[2] + ".";
                                // Two interfaces on the same network add the same prefix again,
                                // because duplicates are kept; with no usable address the list
                                // comes back empty.
                                addrs.add(addr);
                            }
                            else
                                Log.i("ADDR", "short length");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.i("EXC", e.toString());
            // Any failure while walking the interfaces yields null rather than a partial list,
            // which QuickConnect checks for.
            addrs = null;
        }

        return addrs;
    }

    /**
     * Quick connection function find pc that sharing mouse and connect function quickly
     * @return  0 : connect success    1 : already connected
     */
    public int QuickConnect()
    {
        int connect_state = 0;
        // Only slots 2 to 254 are filled, one per host number; the array is reused for each
        // prefix, so afterwards it holds only the last prefix's threads.
        Thread[] thread = new Thread[255];

        // socket is not released previous
        if ( socket != null )
        {
            Log.i("TCP","Socket is exist : " + socket.toString());
            connect_state = 1;
        }
        else
        {
            ArrayList<String> ips = localIPAddress();
            if ( ips != null )
            for ( String ip : ips )
            for ( int index = 2; index < 255; index++ ) {
                thread[index] = new Thread(ip + index) {
                    @Override
                    public void run() {
                        ConnectThreadWithIP(this.getName());
                    }
                };
                thread[index].start();
            }

            try {
                // The scan threads are never joined. The method sleeps and then looks at the
                // shared socket field, which any successful ConnectThreadWithIP sets.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if ( socket != null ) {
                SharedPreferences pref = context.getSharedPreferences("option", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();

                // recent_buffer was written by the thread that connected, so its "ip : port"
                // becomes the address ConnectRecent reuses.
                edit.putString("recentAddr", recent_buffer);
                edit.commit();
            }
            else
            {
                try {
                    // A second wait covers hosts that answer slowly, three seconds in all before
                    // giving up with -1; threads still running after that can still connect and
                    // set socket later.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if ( socket != null ) {
                    SharedPreferences pref = context.getSharedPreferences("option", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();

                    edit.putString("recentAddr", recent_buffer);
                    edit.commit();
                }
                else
					connect_state = -1;
            }
        }

        return connect_state;
    }

    /**
     * The last "ip : port" from a scan connect, copied into recentAddr by QuickConnect; on a
     * failed reconnect it takes the saved recentAddr string.
     */
    String recent_buffer;
    /**
     * temp function for quick connection
     * @param ip for IP address
     * @return  0 : connect success    1 : already connected
     */
    public int ConnectThreadWithIP(String ip)
    {
        int connect_state = 0;
        Socket thSocket = null;

        // With a socket already open, only the thread whose candidate equals the saved recentAddr
        // host does anything; every other candidate returns 0 at once.
        if ( socket != null ) {
            SharedPreferences pref = context.getSharedPreferences("option", Context.MODE_PRIVATE);
            String[] addrTok = pref.getString("recentAddr", " : ").split(" : ");

            if(addrTok.length > 0&& ip.equals(addrTok[0])){

                // temporary
                Socket tempSock = socket;
                // socket is cleared so that ConnectToServerWithIPPort, which refuses while a
                // socket exists, really attempts a fresh connect to this host.
                socket = null;

                if(ConnectToServerWithIPPort(ip, DEFAULT_PORT)== -1) {
                    // On failure the old socket's streams are shut down and socket stays null,
                    // because the failed attempt left it null; otherwise socket is set back to the
                    // socket held before the attempt.
                    recent_buffer = pref.getString("recentAddr", "");
                    connect_state = -1;
                    try {
                        tempSock.shutdownInput();
                        tempSock.shutdownOutput();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else
                    socket = tempSock;

            }

            return connect_state;

        }
        try {

            // Unlike ConnectThreadWithIPPort, this passes the host string straight to Socket and
            // always uses DEFAULT_PORT; the connect blocks only this scan thread.
            thSocket = new Socket( ip, DEFAULT_PORT );
            thSocket.setTcpNoDelay( true );
            connect_state = 0;
        }
        catch (IOException e) {
            connect_state = -1;
        }
        if ( connect_state == 0 )
        {
            SharedPreferences pref = context.getSharedPreferences("option", Context.MODE_PRIVATE);

            SharedPreferences.Editor edit = pref.edit();


            // read previous ipList
            int length = pref.getInt("addrListLength", 0);
            // addrListLength plus the keys addrList0, addrList1 and so on hold the saved list; a
            // missing entry reads as " : ".
            ArrayList<String> addrList = new ArrayList<String>();
            for (int i = 0; i < length; i++)
                addrList.add(pref.getString("addrList" + i, " : "));

            // if ip address is not in ip list then add to list
            String tempString = ip + " : " + DEFAULT_PORT;
            // contains compares whole "ip : port" strings, so a saved address is not added twice.
            // A new one goes to index 0 and every entry is rewritten, since each shifts one key
            // down; with "A : 5555" saved, connecting to B writes B to addrList0, A to addrList1
            // and 2 to addrListLength.
            if (!addrList.contains(tempString)) {
                addrList.add(0, tempString);
                edit.putInt("addrListLength", addrList.size());
                for (int i = 0; i < addrList.size(); i++)
                    edit.putString("addrList" + i, addrList.get(i));
                edit.commit();
            }

            // recent_buffer is assigned before socket, so the address is already set by the time
            // this thread makes the socket visible as connected.
            recent_buffer = tempString;
            socket = thSocket;
            connect_state = 0;
        }
        else
            connect_state = -1;

        return connect_state;
    }


    /**
     * Disconnect function
     *
     * @return	0 : disconnect success	1 : is already disconnected or close failure
     */
    public int ReleaseConnection()
    {
        int connect_state = 0;


        if ( socket != null )
        {
            // Preset to 1 so an exception from close reports 1; socket is set to null on every
            // path, so afterwards the connect methods will try again.
            connect_state = 1;
            try {
                socket.close();
                connect_state = 0;
            } catch (IOException e) {
                connect_state = 1;
            }

            socket = null;
        }
        else
        {
            socket = null;
            connect_state = 1;
        }

        return connect_state;
    }

    /**
     * Send data "Packet" through socket, but send with threaded
     *
     * @param	code
     * 			Packet data
     * @return	0 : transform success	1 : transform failure
     */
    public int SendDataWithPack(TCP.Packet code)
    {
        int transfer_state = 0;

        if( socket == null )
        {
            // Here 1 means there is no socket, which TCP_Activity.PopUpMessage shows as not
            // connected.
            transfer_state = 1;
            Log.i("TCP","Socket is NULL");
        }
        else
        {

            // Runs SendDataWithPackThread on its own thread so the socket write happens off the
            // caller's thread; result starts at -1.
            class DataSender extends Thread
            {
                private Packet code = null;
                private int result = -1;

                public DataSender(Packet _code)
                {
                    this.code = _code;
                }

                public void run()
                {
                    result = SendDataWithPackThread(this.code);

                }

                public int getResult()
                {
                    return result;
                }
            }

            DataSender sender = new DataSender(code);
            sender.start();
            try {
                // The wait is capped at one second. If the write hasn't finished, getResult still
                // returns -1, so callers see -1 for an unfinished write, 1 for an IOException or a
                // missing socket, and 0 on success.
                sender.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            transfer_state = sender.getResult();

        }

        return transfer_state;
    }


    /**
     * Send data "Packet" through socket (through thread)
     *
     * @param	code
     * 			Packet data
     * @return	0 : transform success	1 : transform failure
     */
    public int SendDataWithPackThread(TCP.Packet code)
    {
        int sendstate = 0;
        try {
            // Each 16-bit field is written low byte first, in the order flag, data1, data2; for
            // example a move with flag 2, x=5 and y=-2 becomes 02 00 05 00 FE FF.
            byte[] byteData = {(byte)(code.flag&0xff), (byte)((code.flag>>8)&0xff), (byte)(code.data1&0xff),
                    (byte)((code.data1>>8)&0xff), (byte)(code.data2&0xff), (byte)((code.data2>>8)&0xff) };
            // DataOutputStream adds no buffering, so write hands the six bytes directly to the
            // socket's stream; a new wrapper is made on every call.
            DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
            dos.write(byteData);

        } catch (IOException e) {
            Log.i("TCP","Exception");
            // Any IOException, such as from a closed connection, reports 1 and leaves the socket
            // field in place.
            sendstate = 1;
        }
        return sendstate;
    }

   /**
    * Maps each controlType to the number put in data2 of a FLAG_CONTROL packet: 1 to 5 for the
    * windows group, 0x10 for gyro, 0x100 for game and 0x200 upward for the fun effects; the enum
    * order plays no part, and the result is whatever SendDataWithPack returns.
    */
   public int SendControlCode(controlType code)
   {
       TCP.Packet pk = new TCP.Packet(TCP.FLAG_CONTROL, 0, 0);

       switch ( code )
       {
           case ctrlLogoff :
               pk.data2 = 1;
               break;
           case ctrlShotdown :
               pk.data2 = 2;
               break;
           case ctrlReboot :
               pk.data2 = 3;
               break;
           case ctrlLock :
               pk.data2 = 4;
               break;
           case ctrlDesktop :
               pk.data2 = 5;
               break;

           case ctrlGyroOn :
               pk.data2 = 0x10;
               break;

           case ctrlGame :
               pk.data2 = 0x100;
               break;
           case ctrlFun :
               pk.data2 = 0x200;
               break;
           case ctrlBomb :
               pk.data2 = 0x201;
               break;
           case ctrlBang :
               pk.data2 = 0x202;
               break;
           case ctrlBear :
               pk.data2 = 0x203;
               break;
           case ctrlHeart :
               pk.data2 = 0x204;
               break;
       }

       return SendDataWithPack(pk);
   }

    /**
     * Sends code in data2 of a FLAG_LONGKEY packet with data1 left at 0; the short passes through
     * the Packet constructor unchanged.
     */
    public int sendLongKeyCode(short code)
    {
        TCP.Packet pk = new TCP.Packet(TCP.FLAG_LONGKEY, 0, code);

        return SendDataWithPack(pk);
    }


    /**
     * Send key-down event to Server
     *
     * @param code	charactor code
     * @return	0 : transform success	1 : transform failure
     */
    public int SendKeyDown(char code)
    {
        // The char is widened and cast back to 16 bits, so the whole UTF-16 unit arrives in data2;
        // for example 'A' goes out as 41 00 after the flag bytes.
        TCP.Packet pk = new TCP.Packet(TCP.FLAG_KEYDOWN, 0, code);

        return SendDataWithPack(pk);
    }


    /**
     * Send key-up event to Server
     *
     * @param code	charactor code
     * @return	0 : transform success	1 : transform failure
     */
    public int SendKeyUp(char code)
    {
        // Same data2 layout as SendKeyDown; only the flag differs.
        TCP.Packet pk = new TCP.Packet(TCP.FLAG_KEYRELE, 0, code);

        return SendDataWithPack(pk);
    }


    public int SendKeyCode( keyType code )
    {
        // isWindow stays false until authorizeThread reads a reply, so before authorization every
        // key goes through the Mac table.
        return ( isWindow ) ? SendKeyCodeWindow(code) : SendKeyCodeMac(code);
    }

    /**
     * Send special key code, keycode depend on OS (Mac)
     * Keys without a Mac keycode are not sent.
     * @param code
     * keycode
     *
     * @return	0 : transform success	1 : transform failure
     */
    public int SendKeyCodeMac( keyType code )
    {
        TCP.Packet pk = new TCP.Packet( TCP.FLAG_KEYSEND, 0, 0 );
        // Stays 0 for keys the switch doesn't map, so those return 0 just as a successful send
        // would.
        int sendstate = 0;

        switch ( code )
        {
            case keyPageUp :
                pk.data2 = 0x74;
                break;
            case keyPageDown :
                pk.data2 = 0x79;
                break;
            case keyHome :
                pk.data2 = 0x73;
                break;
            case keyEnd :
                pk.data2 = 0x77;
                break;
            case keyDelete :
                pk.data2 = 0x75;
                break;
            case keyEnter :
                pk.data2 = 0x24;
                break;
            case keyEsc :
                pk.data2 = 0x35;
                break;
            case keyF1 :
                pk.data2 = 0x6a;
                break;
            case keyF2 :
                pk.data2 = 0x78;
                break;
            case keyF3 :
                pk.data2 = 0x63;
                break;
            case keyF4 :
                pk.data2 = 0x76;
                break;
            case keyF5 :
                pk.data2 = 0x60;
                break;
            case keyF6 :
                pk.data2 = 0x61;
                break;
            case keyF7 :
                pk.data2 = 0x62;
                break;
            case keyF8 :
                pk.data2 = 0x64;
                break;
            case keyF9 :
                pk.data2 = 0x65;
                break;
            case keyF10:
                pk.data2 = 0x6d;
                break;
            case keyF11:
                pk.data2 = 0x67;
                break;
            case keyF12:
                pk.data2 = 0x6f;
                break;

            // Combined keys carry a second code in data1 alongside the main key in data2; plain
            // keys leave data1 at 0.
            case keyShiftF5 :
                pk.data1 = 0x38;
                pk.data2 = 0x60;
                break;

            case keyCopy :
                pk.data1 = 0x37;
                pk.data2 = 0x08;
                break;
            case keyPaste :
                pk.data1 = 0x37;
                pk.data2 = 0x09;
                break;
            case keyCut :
                pk.data1 = 0x37;
                pk.data2 = 0x07;
                break;
            case keyCancel :
                pk.data1 = 0x37;
                pk.data2 = 0x06;
                break;
            case keyClose :
                pk.data1 = 0x37;
                pk.data2 = 0x0d;
                break;

            case keyTab:
                pk.data2 = 0x30;
                break;
            case keySpace:
                pk.data2 = 0x31;
                break;
            case keyBackspace:
                pk.data2 = 0x33;
                break;
            case keyUp:
                pk.data2 = 0x7e;
                break;
            case keyDown:
                pk.data2 = 0x7d;
                break;
            case keyLeft:
                pk.data2 = 0x7b;
                break;
            case keyRight:
                pk.data2 = 0x7c;
                break;
            default:
                return sendstate;
        }

        sendstate = SendDataWithPack(pk);

        return sendstate;
    }


    /**
     * Send special key code, keycode depend on OS (Windows)
     * @param code
     * 		keycode
     *
     * @return	0 : transform success	1 : transform failure
     */
    public int SendKeyCodeWindow( keyType code )
    {
        TCP.Packet pk = new TCP.Packet( TCP.FLAG_KEYSEND, 0, 0 );
        // Every keyType constant has a case here, so unlike the Mac table every key produces a
        // packet.
        switch ( code )
        {
            case keyPageUp :
                pk.data2 = 0x21;
                break;
            case keyPageDown :
                pk.data2 = 0x22;
                break;
            case keyHome :
                pk.data2 = 0x24;
                break;
            case keyEnd :
                pk.data2 = 0x23;
                break;
            case keyInsert :
                pk.data2 = 0x2d;
                break;
            case keyDelete :
                pk.data2 = 0x2e;
                break;
            case keyEnter :
                pk.data2 = 0x0d;
                break;
            case keyEsc :
                pk.data2 = 0x1b;
                break;
            case keyLng :
                pk.data2 = 0x15;
                break;

            case keyF1 :
                pk.data2 = 0x70;
                break;
            case keyF2 :
                pk.data2 = 0x71;
                break;
            case keyF3 :
                pk.data2 = 0x72;
                break;
            case keyF4 :
                pk.data2 = 0x73;
                break;
            case keyF5 :
                pk.data2 = 0x74;
                break;
            case keyF6 :
                pk.data2 = 0x75;
                break;
            case keyF7 :
                pk.data2 = 0x76;
                break;
            case keyF8 :
                pk.data2 = 0x77;
                break;
            case keyF9 :
                pk.data2 = 0x78;
                break;
            case keyF10:
                pk.data2 = 0x79;
                break;
            case keyF11:
                pk.data2 = 0x7a;
                break;
            case keyF12:
                pk.data2 = 0x7b;
                break;

            // As in the Mac table, data1 holds the held key's code for the shortcuts and data2 the
            // main key.
            case keyShiftF5 :
                pk.data1 = 0x10;
                pk.data2 = 0x74;
                break;

            case keyCopy :
                pk.data1 = 0x11;
                pk.data2 = 0x43;		//c
                break;
            case keyPaste :
                pk.data1 = 0x11;
                pk.data2 = 0x56;		//v
                break;
            case keyCut :
                pk.data1 = 0x11;
                pk.data2 = 0x58;		//x
                break;
            case keyCancel :
                pk.data1 = 0x11;
                pk.data2 = 0x5a;		//z
                break;
            case keyClose :
                pk.data1 = 0x11;
                pk.data2 = 0x57;		//w
                break;

            case keyTab:
                pk.data2 = 0x9;
                break;
            case keySpace:
                pk.data2 = 0x20;
                break;
            case keyBackspace:
                pk.data2 = 0x8;
                break;
            case keyBack:
                pk.data2 = 0xa6;
                break;
            case keyFront:
                pk.data2 = 0xa7;
                break;
            case keyUp:
                pk.data2 = 0x26;
                break;
            case keyDown:
                pk.data2 = 0x28;
                break;
            case keyLeft:
                pk.data2 = 0x25;
                break;
            case keyRight:
                pk.data2 = 0x27;
                break;
        }
        return SendDataWithPack(pk);
    }


    /**
     * Send mouse leftdown signal to Server
     *
     * @return	0 : transform success	1 : transform failure
     */
    public int SendMouseLeftDown()
    {
        // Press and release travel as the separate flags 5 and 6; SendMouseClick sends one packet
        // instead.
        TCP.Packet pk = new TCP.Packet( TCP.FLAG_MOUSLDW, 0, 0 );

        return SendDataWithPack(pk);
    }


    /**
     * Send mouse leftup signal to Server
     *
     * @return	0 : transform success	1 : transform failure
     */
    public int SendMouseLeftUp()
    {
        TCP.Packet pk = new TCP.Packet( TCP.FLAG_MOUSLUP, 0, 0 );

        return SendDataWithPack(pk);
    }


    /**
     * Send mouse rightdown signal to Server
     *
     * @return	0 : transform success	1 : transform failure
     */
    public int SendMouseRightDown()
    {
        TCP.Packet pk = new TCP.Packet( TCP.FLAG_MOUSRDW, 0, 0 );

        return SendDataWithPack(pk);
    }


    /**
     * Send mouse rightup signal to Server
     *
     * @return	0 : transform success	1 : transform failure
     */
    public int SendMouseRightUp()
    {
        TCP.Packet pk = new TCP.Packet( TCP.FLAG_MOUSRUP, 0, 0 );

        return SendDataWithPack(pk);
    }


    /**
     * Send mouse click signal to Server
     *
     * @return	0 : transform success	1 : transform failure
     */
    public int SendMouseClick()
    {
        TCP.Packet pk = new TCP.Packet( TCP.FLAG_MOUSCLK, 0, 0 );
        return SendDataWithPack(pk);
    }


    /**
     * Send mouse right-click signal to Server
     *
     * @return	0 : transform success	1 : transform failure
     */
    public int SendMouseRightClick()
    {
        TCP.Packet pk = new TCP.Packet( TCP.FLAG_MOUSRCL, 0, 0 );
        return SendDataWithPack(pk);
    }


    /**
     * Send mouse double-click signal to Server
     *
     * @return	0 : transform success	1 : transform failure
     */
    public int SendMouseDoubleClick()
    {
        TCP.Packet pk = new TCP.Packet( TCP.FLAG_MOUSDBC, 0, 0 );
        return SendDataWithPack(pk);
    }


    /**
     * Send just mouse movve signal to Server
     *
     * @param x	mouse movement data for x
     * @param y mouse movement data for y
     * @return	0 : transform success	1 : transform failure
     */
    public int SendMouseJustMoveWithXY(short x, short y)
    {
        // x and y go into data1 and data2 as signed 16-bit values, so negative deltas encode as
        // two's complement; only the flag tells just-move, move, drag and wheel apart.
        TCP.Packet pk = new TCP.Packet( TCP.FLAG_MOUSJMV, x, y );

        return SendDataWithPack(pk);
    }


    /**
     * Send mouse move signal to Server
     * @param x	mouse movement data for x
     * @param y	mouse movement data for y
     * @return	0 : transform success	1 : transform failure
     */
    public int SendMouseMoveWithXY(short x, short y)
    {
        TCP.Packet pk = new TCP.Packet( TCP.FLAG_MOUSMOV, x, y );

        return SendDataWithPack(pk);
    }


    /**
     * Send mouse move signal with pushing mouse left-button to Server
     *
     * @param x	mouse movement data for x
     * @param y	mouse movement data for y
     *
     * @return	0 : transform success	1 : transform failure
     */
    public int SendMouseDragWithXY(short x, short y)
    {
        TCP.Packet pk = new TCP.Packet( TCP.FLAG_MOUSDRG, x, y );

        return SendDataWithPack(pk);
    }


    /**
     * Send mouse scroll and zoom signal to Server
     * @param x	mouse movement data for x
     * @param y	mouse movement data for y
     * @return	0 : transform success	1 : transform failure
     */
    public int SendMouseWheelWithXY(short x, short y)	
    {
        TCP.Packet pk = new TCP.Packet( TCP.FLAG_MOUSWHL, x, y );
        return SendDataWithPack(pk);
    }


    /**
     * Send mouse swipe signal to Server
     * @param code	code type of swipe
     * @return	0 : transform success	1 : transform failure
     */
    public int SendMouseSwipeWithDirection(swipeType code)
    {
        SharedPreferences pref = context.getSharedPreferences("option", Context.MODE_PRIVATE);
        // The "reverse" preference, false by default, swaps only the horizontal values; up and
        // down never change.
        boolean reverse = pref.getBoolean("reverse", false);

        TCP.Packet pk = new TCP.Packet( TCP.FLAG_MOUSSWP, 0, 0 );

        // Vertical swipes set data2 and horizontal ones data1, each to 0x1 or 0x1000; for example
        // swipeLeft with reverse off sends data1 0x1000 and data2 0, and with reverse on data1
        // 0x1.
        switch ( code )
        {
            case swipeUp :
                pk.data2 = 0x1;
                break;
            case swipeDown :
                pk.data2 = 0x1000;
                break;
            case swipeLeft :
                pk.data1 = (short) ((reverse == false) ? 0x1000 : 0x1);
                break;
            case swipeRight	:
                pk.data1 = (short) ((reverse == false) ? 0x1 : 0x1000);
                break;
        }

        return SendDataWithPack(pk);
    }


    /**
     * Send gyromove through socket
     *
     * @param x
     * @param y
     * @return
     */
    public int SendMouseGyroWithXY(short x, short y)
    {
        // Same x/y layout as the mouse moves, under FLAG_GYROMOV.
        TCP.Packet pk = new TCP.Packet( TCP.FLAG_GYROMOV, x, y );

        return SendDataWithPack(pk);
    }


    /**
     * Send charactor string to pc
     *
     * @param string
     * @return
     */
    public int SendString(String string)
    {
        int state = 0;

        // Two characters ride in each packet, so "abc" goes out as ('a','b') then ('c', 0); an
        // empty string sends nothing and returns 0, and each packet may wait up to a second.
        for ( int i = 0; i < string.length(); i += 2)
        {
            // data1 fill with encoded charactor
            char data1 = string.charAt(i);
            char data2 = 0x0;

            // data2 fill with encoded charactor if data2 is not end of charactor
            if ( i + 1 < string.length() )
                data2 = string.charAt(i + 1);

            TCP.Packet pk = new TCP.Packet( FLAG_STRSEND, data1, data2 );
            // Results are summed, so a nonzero total means some packet did not return 0.
            state += SendDataWithPack(pk);
        }

        return state;
    }


    /**
     * Get status of socket is exist
     *
     * @return	true	 socket is exist
     */
    public boolean isConnect()
    {
        // Checks only the field; a peer that has closed its end still counts as connected until
        // ReleaseConnection.
        return socket != null;
    }


    /**
     * Get status of pc is windows or not
     *
     * @return	true	pc is windows
     */
    public boolean isWindow()
    {
        return isWindow;
    }


    /**
     * Authorize function, just value excahnge between pc and device
     *
     * @return	true : authorize done	false : authorize failure
     */
    public boolean authorize()
    {
        // Same pattern as DataSender: authorizeThread runs on its own thread and result starts
        // false.
        class Authorizer extends Thread
        {
            private boolean result = false;

            public Authorizer()
            {
            }

            public void run()
            {
                result = authorizeThread();
            }

            public boolean getResult()
            {
                return result;
            }
        }

        Authorizer authorizer = new Authorizer();
        authorizer.start();
        try {
            // Waits at most one second; if no reply has arrived, false is returned while the
            // reading thread keeps blocking on the socket.
            authorizer.join(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        return authorizer.getResult();
    }

    
    /**
     * Authorize function (through thread) 
     *  if authorize pc send information that is windows or not, and read them
     * 
     * @return	true : authorize done	false : authorize failure
     */
    public boolean authorizeThread()
    {
    	boolean result = false;
    	
    	if ( socket == null ) 
    	{
        	Log.i("TCP","Socket is NULL");
            result = false;
    	}
        else
        {
            // The reply is two bytes and only the second is examined: 1 means Windows, anything
            // else not.
            byte[] isAuth = new byte[2];

            try 
            {
    			DataInputStream dis = new DataInputStream(socket.getInputStream());
    			// read may return fewer bytes than asked for; an unfilled second byte stays 0 and
    			// counts as not Windows.
    			dis.read(isAuth, 0, isAuth.length);
    			
    			if ( isAuth[1] == 1 )
    				result = true;
    			
    			// isWindow is updated only when the read completes without an IOException.
    			isWindow = result;
    		} catch (IOException e) {
            }

            // With a socket present the result is true whatever the reply or exception, so false
            // comes only from a missing socket or from authorize's timeout.
            result = true;
        }

        return result;
    }

    
    // singleton instance
    public static TCP _sharedTCP = null;

    /**
     * The Context from the first SingleTon call, used for every preferences lookup.
     */
    private Context context = null;
    /**
     * The one live connection; null means disconnected, and ConnectThreadWithIPPort won't replace
     * a non-null value.
     */
    private Socket socket = null;

    private boolean isWindow = false;

    /**
     * The port the subnet scan tries and saves with each address it finds.
     */
    public static final int DEFAULT_PORT = 5555;
	/**
	 * Matches the six bytes SendDataWithPackThread writes for three 16-bit fields.
	 */
	public static final int PACKET_SIZE = 6;
	public static final int PASSWORD_SIZE = 6;
	
}
