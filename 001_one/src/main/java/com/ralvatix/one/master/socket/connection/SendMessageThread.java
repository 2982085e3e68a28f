/*
 * Sends one text message over a TCP socket to a host, trying first to route it over Wi-Fi. On
 * Lollipop and later, run() calls sendngMesaageOnlyUsingWifi, which asks ConnectivityManager for a
 * Wi-Fi network. When that network becomes available, its callback binds the whole process to it
 * and then calls sendingMessage. Older systems call sendingMessage directly. sendingMessage opens
 * the socket, writes the message followed by a carriage return, clears the process binding and
 * closes the socket; run, the callback and sendingMessage share the connection field and the
 * status flag.
 */
package com.ralvatix.one.master.socket.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import com.ralvatix.one.master.rtc.ParticipantConnection;
import com.ralvatix.one.master.rtc.RTCUtilities;
import com.ralvatix.one.master.student.HomeScreen;
import com.orhanobut.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

public class SendMessageThread implements Runnable {
    String message, hostAddress;
    Socket connection;
    /**
     * Set by the first onAvailable call, so any later call for the same request sends nothing
     * more.
     */
    Boolean status = false;
    /**
     * Destination port used by the two constructors that take no port argument.
     */
    private int senderPort = 2220;
    private String TAG = SendMessageThread.class.getSimpleName();

    public SendMessageThread(String hostAddress, int senderPort, String message) {
        Logger.d("Init socket sender 2");
        this.hostAddress = hostAddress;
        this.message = message;
        this.senderPort = senderPort;
    }

    public SendMessageThread(String hostAddress, String message) {
        Logger.d("Init socket sender 1");
        this.hostAddress = hostAddress;
        this.message = message;
    }

    /**
     * Here hostAddress is a key into RTCUtilities.participantConnections, not an address. If no
     * participant matches, the address stays "localhost" and sendingMessage returns without
     * sending. The third argument is never read.
     */
    public SendMessageThread(String hostAddress, String message,String x) {
        this.hostAddress = "localhost";
        this.message = message;
        ParticipantConnection conn = RTCUtilities.participantConnections.get(hostAddress);
        if (conn != null) {
            this.hostAddress = conn.getIp();
        }
        Logger.d("Init socket sender 3");
    }


    @Override
    public void run() {
        Logger.d( message);
        try {
            sendngMesaageOnlyUsingWifi();
        } catch (Exception ex) {
            Log.i(TAG, "Master SendMessageThread  - Exception failed SocketConnection");
            ex.printStackTrace();

        } finally {
            // On the Wi-Fi path sendngMesaageOnlyUsingWifi returns once the request is registered,
            // before onAvailable has run, so connection may still be null at this point.
            try {
                if (connection != null) {
                    Log.i(TAG, "OneMasterS - SendMessageThread: connection shutdown");
                    connection.close();
                }
            } catch (Exception ex) {
                Log.i(TAG, "OneMasterS - SendMessageThread: Error in connection shutdown");
                ex.printStackTrace();
            }

        }
    }

    public void sendingMessage() {


        try {
            // This return still runs the finally block below, so the process network binding is
            // cleared even when nothing is sent.
            if (hostAddress.equalsIgnoreCase("localhost")) {
                return;
            }
            // getByName accepts a host name or a literal IP. An unresolvable host throws
            // UnknownHostException, which falls to the generic catch below rather than the
            // ConnectException one.
            InetAddress addr = InetAddress.getByName("" + hostAddress);
            Log.i(TAG, "MasterS SendMessageThreadnew try SocketConnection" + hostAddress + ":" + addr);
            connection = new Socket(addr, senderPort);
            Log.i(TAG, "MasterS SendMessageThread - success SocketConnection");
            OutputStream out = new BufferedOutputStream(connection.getOutputStream());
            // With US-ASCII, characters outside ASCII are written as the encoder's replacement
            // byte instead of failing.
            OutputStreamWriter writer = new OutputStreamWriter(out, "US-ASCII");
            Log.d(TAG,"SendMessageThread class run Method for send message");
            Log.d("OneMasterS  : Message:" + message, "HostAddress:" + hostAddress);
            // The trailing carriage return ends the message. The flush pushes the buffered bytes
            // out before the socket is closed in the finally block.
            writer.write(message + "\r");
            writer.flush();

        } catch (ConnectException ioExcp) {
            Log.i(TAG, "MasterS SendMessageThread  - IOException failed SocketConnection");
            ioExcp.printStackTrace();
        } catch (Exception ex) {
            Log.i(TAG, "Master SendMessageThread  - Exception failed SocketConnection");
            ex.printStackTrace();
        } finally {
            // Passing null removes the process-wide binding set in the Wi-Fi callback, so the
            // app's later sockets use the default network again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        HomeScreen.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.bindProcessToNetwork(null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
            try {
                if (connection != null) {
                    Log.i(TAG, "OneMasterS - SendMessageThread: connection shutdown");
                    connection.close();
                }
            } catch (Exception ex) {
                Log.i(TAG, "OneMasterS - SendMessageThread: Error in connection shutdown");
                ex.printStackTrace();
            }

        }


    }

    public void sendngMesaageOnlyUsingWifi() {
        // NetworkRequest and the network callback API only exist from Lollipop; older systems send
        // over whatever network is the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            final ConnectivityManager connectivityManager = (ConnectivityManager) HomeScreen.mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build();
            // requestNetwork returns at once; the send happens later, when the system calls
            // onAvailable for a matching Wi-Fi network.
            connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    if (!status) {
                        status = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Binding the process makes sockets opened afterwards, including the
                            // one in sendingMessage, use this Wi-Fi network.
                            connectivityManager.bindProcessToNetwork(network);
                        } else {
                            ConnectivityManager.setProcessDefaultNetwork(network);
                        }
                        // Unregistering releases the request so that no further onAvailable calls
                        // arrive for it.
                        connectivityManager.unregisterNetworkCallback(this);
                        try {
                            sendingMessage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            sendingMessage();
        }
    }

}
