/*
 * Sends and receives UDP datagrams. initialize opens a sender socket with broadcast enabled and a
 * receiver socket bound to port 2700, and it must run before receive, broadcastMessage or
 * releaseSockets use those sockets. receive starts one shared receiver thread that decodes each
 * datagram as text and routes it by prefix, either to the registered listener or as a message to
 * the home screen's task handler. broadcastMessage sends each message on its own short-lived
 * thread to port 6464 of the given address. releaseSockets clears the running flag, drops the
 * shared thread and closes both sockets.
 */
package com.ralvatix.one.master.socket.connection;

import android.os.Message;

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.student.HomeScreen;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class BroadcastUtils {
    private DatagramSocket senderSocket;
    private DatagramSocket receiverSocket;
    private final int BROADCAST_RECEIVING_PORT = 2700;
    private final int TEACHET_BROADCAST_RECIEVING_PORT = 6464;
    private BroadcastMessageListener broadcastMessageListener;
    /**
     * Static, so every instance shares one receiver thread; receive reuses it while it is
     * non-null, and releaseSockets resets it to null so a later receive creates a new one.
     */
    private static ReceiverThread receiver;
    /**
     * Checked before each receive in the loop; only releaseSockets changes it, and it never sets
     * it back to true.
     */
    private boolean isRunning = true;

    public void initialize() {
        try {
            // The socket is created unbound so that SO_REUSEADDR is set before binding; bind(null)
            // then picks an ephemeral port on the wildcard address.
            senderSocket = new DatagramSocket(null);
            senderSocket.setReuseAddress(true);
            senderSocket.bind(null);
            senderSocket.setBroadcast(true);

            receiverSocket = new DatagramSocket(null);
            receiverSocket.setReuseAddress(true);
            // Bound to the fixed port 2700 on all local addresses, with address reuse already set
            // before the bind.
            receiverSocket.bind(new InetSocketAddress(BROADCAST_RECEIVING_PORT));
            receiverSocket.setBroadcast(true);
        } catch (SocketException e) {
            e.printStackTrace();
            Utilities.writeMessageInTxt("UDP Broadcast initialize Exception   "+e.getMessage());
        }
    }

    public void receive() {
        // The thread is created lazily and is started only when it is not already running, so
        // repeated calls do not start extra receivers.
        if (receiver == null) {
            receiver = new ReceiverThread();
        }
        if (!receiver.isAlive()) {
            receiver.start();
        }
    }

    public class ReceiverThread extends Thread {
        @Override
        public void run() {
            try {
                // One 1024-byte buffer is reused for every packet; longer datagrams are truncated
                // to 1024 bytes, and getLength limits the decoded text to the current packet.
                byte[] receiveData = new byte[1024];
                while (isRunning) {
                    DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                    try {
                        // Blocks until a datagram arrives; closing the socket in releaseSockets
                        // makes this throw, the inner catch swallows it, and the cleared flag then
                        // ends the loop.
                        receiverSocket.receive(receivePacket);
                        // Decoded with the platform default charset.
                        String receivedMessage = new String(receiveData, 0, receivePacket.getLength());
                        Logger.d(receivedMessage);
                        // Text starting with invT goes to the listener, which must be registered
                        // or the call throws and the packet is dropped. Text starting with tc_dis
                        // is posted to the handler as what=3 and pending what=1 messages are
                        // removed. Any other text is only logged.
                        if (receivedMessage.startsWith("invT")) {
                            broadcastMessageListener.onMessageReceived(receivedMessage);
                        }else  if (receivedMessage.startsWith("tc_dis")){
                            Message message = HomeScreen.mTaskHandler.obtainMessage(3, receivedMessage);
                            HomeScreen.mTaskHandler.sendMessage(message);
                            HomeScreen.mTaskHandler.removeMessages(1);
                        }
                    }catch(Exception E){
                        E.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utilities.writeMessageInTxt("UDP Broadcast ReceiverThread Exception   "+e.getMessage());
            }
        }
    }

    //Send a UDP message to the given address on the teacher's receiving port
    public void broadcastMessage(final String message, final String ipAddress) {
        // Each call sends on a new thread, so the network work stays off the caller's thread and
        // separate calls are not ordered.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Utilities.writeMessageInTxt("UDP Broadcast "+message);
                    Logger.d("UDP Broadcast "+message);

                    // Encoded with the platform default charset; getByName accepts either a
                    // literal address or a host name.
                    byte[] sendData = message.getBytes();
                    DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length,
                                    InetAddress.getByName(ipAddress), TEACHET_BROADCAST_RECIEVING_PORT);
                    senderSocket.send(sendPacket);
                } catch (SocketException e) {
                    Utilities.writeMessageInTxt("UDP Broadcast SocketException "+message+"  "+e.getMessage());
                    e.printStackTrace();
                } catch (IOException e) {
                    Utilities.writeMessageInTxt("UDP Broadcast IOException "+message+"  "+e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }



    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void addBroadcastMessageListener(BroadcastMessageListener broadcastMessageListener) {
        this.broadcastMessageListener = broadcastMessageListener;
    }

    public void releaseSockets(){
        // Cleared first so that the receive loop exits once the closed socket throws.
        isRunning = false;
        try {
            // The static is nulled before the interrupt so a later receive builds a fresh thread;
            // a DatagramSocket receive does not unblock on interrupt, so closing receiverSocket is
            // what ends the wait.
            Thread thread = receiver;
            receiver = null;
            thread.interrupt();
            senderSocket.close();
            receiverSocket.close();
        }catch (Exception ioe){
            ioe.printStackTrace();
        }
    }
}
