/*
 * Callback that receives the text of an incoming broadcast datagram.
 */
package com.ralvatix.one.master.socket.connection;

public interface BroadcastMessageListener{
     void onMessageReceived(String message);
}
