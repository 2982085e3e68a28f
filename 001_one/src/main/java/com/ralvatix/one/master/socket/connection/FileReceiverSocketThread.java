/*
 * Opens a file-receiving session on a background thread, first making Wi-Fi the process's network
 * on API 21 and later. run() only requests a Wi-Fi network. When the first onAvailable callback
 * arrives, it binds the process to that network, unregisters the callback and calls
 * sendingMessage(); older devices call sendingMessage() directly. With a teacher address,
 * sendingMessage() connects to that host on a fixed port and hands the socket to a
 * FileReceicerServer on a new thread; without one, it starts a FileReceicerServer built without a
 * socket. The status flag, shared between the thread and the callback, keeps the hand-off to a
 * single run.
 */
package com.ralvatix.one.master.socket.connection;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.MasterSApplication;

import java.io.IOException;
import java.net.Socket;

public class FileReceiverSocketThread extends Thread {
    /**
     * TCP port dialled on the teacher address; FileZipExamReceiverSocketThread uses 2223, so the
     * two transfers do not share a port.
     */
    private final int fileReceiverPort = 2222;
    private String fileLength;
    private String tableData;
    /**
     * Null selects the socketless branch in sendingMessage(); only the four- and five-argument
     * constructors set it.
     */
    private String teacherIPAdress = null;
    private Activity mActivity;
    /**
     * Defaults to an empty string, so the three- and four-argument constructors still pass a
     * non-null notes value to FileReceicerServer.
     */
    private String notesData = "";
    /**
     * Set on the first onAvailable call; later callbacks for the same request see true and do
     * nothing, so at most one transfer starts per thread object.
     */
    public boolean status = false;

    public FileReceiverSocketThread(Activity mActivity, String fileLength, String tableData) {
        this.mActivity = mActivity;
        this.fileLength = fileLength;
        this.tableData = tableData;
    }

    public FileReceiverSocketThread(Activity mActivity, String fileLength, String tableData, String teacherIPAdress) {
        this.mActivity = mActivity;
        this.fileLength = fileLength;
        this.tableData = tableData;
        this.teacherIPAdress = teacherIPAdress;
    }
    public FileReceiverSocketThread(Activity mActivity, String fileLength, String tableData, String teacherIPAdress, String notesData) {
        this.mActivity = mActivity;
        this.fileLength = fileLength;
        this.tableData = tableData;
        this.teacherIPAdress = teacherIPAdress;
        this.notesData = notesData;
    }
    @Override
    public synchronized void run() {
        sendngMesaageOnlyUsingWifi();

    }

    /**
     * On API 21 and later this returns as soon as the request is registered, so the thread ends
     * before the transfer, which then runs from the callback.
     */
    public void sendngMesaageOnlyUsingWifi() {
        if (Build.VERSION.SDK_INT >= 21) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) HomeScreen.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            connectivityManager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    if (!status) {
                        status = true;
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Routes the process's new sockets over this Wi-Fi network, so the
                            // Socket opened in sendingMessage() uses Wi-Fi even when another
                            // network is also up.
                            connectivityManager.bindProcessToNetwork(network);
                        } else {
                            //This method was deprecated in API level 23
                            ConnectivityManager.setProcessDefaultNetwork(network);
                        }
                        // Unregistered right away so the request is released after the first
                        // network; status already guards against a repeated call.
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

    public void sendingMessage() {
        if (teacherIPAdress != null) {
            try {
                // Connecting to server
                try {
                    // Make connection and initialize streams
                    Socket socket = new Socket(teacherIPAdress, fileReceiverPort);
                    // When another file share is in progress, the connection is still made but no
                    // FileReceicerServer is started for it.
                    if (!MasterSApplication.fileSharingisGoingOn) {
                        Log.i("Thread Checker", "Got Connection");
                        FileReceicerServer fileReceicerServer = new FileReceicerServer(mActivity, socket, fileLength, tableData, notesData);
                        // The server runs on its own thread, so this method and the network
                        // callback that called it return without waiting for the transfer.
                        new Thread(fileReceicerServer).start();
                    }

                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    Log.d("Thread Checker", "in IOE");
                }
                Log.d("Thread Checker", "in out side while");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Thread Checker", "in E");
            }
        } else {
            // Receive Message
            FileReceicerServer fileReceicerServer = new FileReceicerServer(mActivity, fileLength, tableData, notesData);
            new Thread(fileReceicerServer).start();
        }
    }
}
