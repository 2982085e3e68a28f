/*
 * Fetches a zipped exam on a background thread, either over a socket from the teacher or from a
 * file already on the device, and hands it to FileZipExamReceicerServer. On API 21 and later,
 * run() first asks for a Wi-Fi network and does the work from the first onAvailable callback,
 * after binding the process to that network. With a teacher address, processAndUnzip() runs on the
 * calling thread and the process network binding is cleared afterwards. When the address is left
 * at "0", readFileAndSave(filePath) copies and unzips the local file instead.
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

import java.io.IOException;
import java.net.Socket;

public class FileZipExamReceiverSocketThread extends Thread {
    /**
     * The socket path connects to this port on the teacher address, one above the 2222 used by
     * FileReceiverSocketThread.
     */
    private final int fileReceiverPort = 2223;

    String teacherUserId, examFileLength, teacherIPAdress;
    String filePath = null;
    private Activity mActivity;
    /**
     * A Boolean object, so both constructors set it to false before onAvailable unboxes it.
     */
    Boolean status;

    /**
     * Local-file mode: the address stays "0", which routes sendingMessage() to
     * readFileAndSave(filePath).
     */
    public FileZipExamReceiverSocketThread(Activity mActivity, String filePath) {
        examFileLength = "0";
        teacherIPAdress = "0";
        teacherUserId = "0";
        this.filePath = null;
        status=false;
        this.mActivity = mActivity;

        this.filePath = filePath;
    }

    /**
     * Socket mode: examFileLength must be a decimal byte count, and "0" there makes
     * processAndUnzip skip reading.
     */
    public FileZipExamReceiverSocketThread(Activity mActivity, String examFileLength, String teacherIpaddress) {
        this.examFileLength = "0";
        teacherIPAdress = "0";
        teacherUserId = "0";
        filePath = null;
        status=false;
        this.mActivity = mActivity;
        this.examFileLength = examFileLength;
        this.teacherIPAdress = teacherIpaddress;
    }



    @Override
    public void run() {
        sendngMesaageOnlyUsingWifi();
    }

    public void sendngMesaageOnlyUsingWifi() {
        if (Build.VERSION.SDK_INT >= 21) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) HomeScreen.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            connectivityManager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Only the first available network starts the transfer; the callback is then
                    // unregistered.
                    if (!status) {
                        status = true;
                        if (Build.VERSION.SDK_INT >= 23) {
                            connectivityManager.bindProcessToNetwork(network);
                        } else {
                            //This method was deprecated in API level 23
                            ConnectivityManager.setProcessDefaultNetwork(network);
                        }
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
        if (!teacherIPAdress.equals("0")) {
            try {
                // Connecting to server
                try {
                    // Make connection and initialize streams
                    Socket socket = new Socket(teacherIPAdress, fileReceiverPort);

                    Log.i("Thread Checker", "Got Connection");

                    FileZipExamReceicerServer fileZipExamReceicerServer = new FileZipExamReceicerServer(mActivity);
                    // Runs synchronously, so the finally blocks below reset the binding only after
                    // the exam has been read and unzipped.
                    fileZipExamReceicerServer.processAndUnzip(socket, examFileLength);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    Log.d("Thread Che cker", "in IOE");
                } finally {
                    if (Build.VERSION.SDK_INT >= 23) {
                        final ConnectivityManager connectivityManager = (ConnectivityManager) HomeScreen.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        // Passing null clears the process binding, so later sockets use the
                        // default network again.
                        connectivityManager.bindProcessToNetwork(null);
                    } else if (Build.VERSION.SDK_INT >= 21) {
                        //This method was deprecated in API level 23
                        ConnectivityManager.setProcessDefaultNetwork(null);
                    }
                }
                Log.d("Thread Checker", "in out side while");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Thread Checker", "in E");
            } finally {

                // Clears the binding once more after the outer try, whatever happened inside it.
                if (Build.VERSION.SDK_INT >= 23) {
                    final ConnectivityManager connectivityManager = (ConnectivityManager) HomeScreen.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    connectivityManager.bindProcessToNetwork(null);
                } else if (Build.VERSION.SDK_INT >= 21) {
                    //This method was deprecated in API level 23
                    ConnectivityManager.setProcessDefaultNetwork(null);
                }
            }
        } else {
            FileZipExamReceicerServer fileZipExamReceicerServer = new FileZipExamReceicerServer(mActivity);

            // No socket and no network unbinding on this branch; the local file is copied and
            // unzipped on this thread, and readFileAndSave sends the ack itself.
            fileZipExamReceicerServer.readFileAndSave(filePath);
        }
    }
}
