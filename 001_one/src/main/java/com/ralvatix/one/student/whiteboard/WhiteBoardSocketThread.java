/*
 * Runs a background TCP listener that accepts one client at a time, reads one line of text, closes
 * the connection and queues each non-empty message as a WhiteBoardMultipleSocketServer task on the
 * shared LooperExecutor. One instance is held in a static field by getInstance; closeServer ends
 * the loop by clearing isServerRunning and closing the server socket, which unblocks the pending
 * accept.
 */
package com.ralvatix.one.student.whiteboard;

import android.util.Log;

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.rtc.LooperExecutor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class WhiteBoardSocketThread extends Thread {

    private final LooperExecutor executor;
    private StringBuffer process;
    private static WhiteBoardSocketThread whiteBoardSocketThreadObj;
    private ServerSocket whiteBoardServerSocket;
    private final int whiteBoardReceiverPort = 1995;
    public boolean isServerRunning = true;


    // Maintain reference to the only instance by making constructor private
    private WhiteBoardSocketThread() {

        // The shared executor is obtained and requestStart is called when the instance is built,
        // before run can queue any handler on it.
        executor = LooperExecutor.getInstance();
        executor.requestStart();
    }

    // get single instance of WhiteBoardSocketThread
    public static WhiteBoardSocketThread getInstance() {
        if (whiteBoardSocketThreadObj == null) {
            whiteBoardSocketThreadObj = new WhiteBoardSocketThread();
        }
        return whiteBoardSocketThreadObj;
    }

    @Override
    public void run() {

        try {
            whiteBoardServerSocket = new ServerSocket();
            // Address reuse is enabled before binding so the port can be bound again soon after an
            // earlier server socket on it was closed.
            whiteBoardServerSocket.setReuseAddress(true);

            if (!whiteBoardServerSocket.isBound())
                whiteBoardServerSocket.bind(new InetSocketAddress(whiteBoardReceiverPort));

            while (isServerRunning) {

                try {
                    Utilities.writeMessageInTxt("1. WHITE_BOARD : Waiting in Accept PORT : "
                               + whiteBoardReceiverPort);
                    // Blocks until a client connects; when closeServer closes the server socket,
                    // accept throws an IOException that is logged below, and the cleared flag then
                    // ends the loop.
                    Socket whiteBoardClientSocket = whiteBoardServerSocket.accept();
                    Utilities.writeMessageInTxt("2. WHITE_BOARD : Sender IP- "
                            + whiteBoardClientSocket.getInetAddress()
                            + " Connected on :  \n");

                    String receivedMessageStr = "";
                    if (whiteBoardClientSocket != null) {

                        BufferedInputStream is = new BufferedInputStream(
                                whiteBoardClientSocket.getInputStream());
                        InputStreamReader isr = new InputStreamReader(is);
                        process = new StringBuffer();
                        int character;

                        // read until carriage return or end of stream
                        while ((character = isr.read()) != 13 && character != -1) {
                            // Each character is appended until a carriage return (13) or end of
                            // stream; for input "abc\r\n" the message is "abc", and the line feed
                            // is left unread because the socket is closed next.
                            process.append((char) character);
                        }

                        receivedMessageStr = process.toString();
                        Utilities.writeMessageInTxt("3. WHITE_BOARD : Received Message From - "
                                + whiteBoardClientSocket.getInetAddress()
                                + " , Message -  "
                                + receivedMessageStr
                                + " Connected @ \n");
                        whiteBoardClientSocket.close();
                    }
                    // A client that closes without sending, or sends a carriage return first,
                    // yields an empty string and queues no task.
                    if (!receivedMessageStr.isEmpty()) {
                        Utilities.writeMessageInTxt("4. WHITE_BOARD : "+receivedMessageStr);
                        WhiteBoardMultipleSocketServer whiteBoardMultipleSocketServer = new WhiteBoardMultipleSocketServer(receivedMessageStr);
                        executor.execute(whiteBoardMultipleSocketServer);
                    }

                } catch (IOException e) {
                    Utilities.writeMessageInTxt("4.1 WHITE_BOARD : IOException in WhiteboardSocketThread " + e.getMessage());
                    e.printStackTrace();
                }

            }
            Log.d("Thread Checker", "in out side while");
        } catch (Exception e) {
            // Clearing the static instance lets getInstance build a new thread object, since a
            // Thread cannot be started a second time.
            whiteBoardSocketThreadObj = null;
            e.printStackTrace();
            Utilities.writeMessageInTxt("4.2 WHITE_BOARD : Exception in WhiteboardSocketThread " + e.getMessage());
        }
    }

    public void closeServer() throws IOException {
        try {
            // The flag is cleared before the socket is closed, so run leaves its loop when accept
            // fails instead of waiting for another client.
            isServerRunning = false;
            if(whiteBoardSocketThreadObj != null) {
                whiteBoardSocketThreadObj.interrupt();
                whiteBoardSocketThreadObj = null;
            }
            if(whiteBoardServerSocket != null)
            whiteBoardServerSocket.close();
        }catch(Exception e){
            Log.e("WhiteBoardSocketThread", "error while closing whiteBoardServerSocket, error is " + e.toString());
            Utilities.writeMessageInTxt("Exception in WhiteboardSocketThread closeServer " + e.getMessage());
        }
    }
}// end thread
