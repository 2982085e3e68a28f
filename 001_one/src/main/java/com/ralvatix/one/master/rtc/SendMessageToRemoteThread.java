/*
 * Sends one message to a user over a WebRTC data channel, wrapped as a MyJSONCommand. run looks up
 * the intermediate uid for the target in the shared routing table, then that uid's connection.
 * Nothing is sent when either lookup fails, the peer is null or it has no data channel.
 */
package com.ralvatix.one.master.rtc;

import java.nio.ByteBuffer;

import org.webrtc.DataChannel;

public class SendMessageToRemoteThread extends Thread {

    String userId;
    String message;
    int commandType;

    public SendMessageToRemoteThread(String userId, String message, int commandType) {
        this.userId = userId;
        this.message = message;
        this.commandType = commandType;
    }

    @Override
    public void run() {

        // For example, with route 5→2 the command goes out on participant 2's channel, while
        // userId 5 is still passed into the command.
        String intermediate_id = RTCUtilities.routingTable.get(userId);
        ParticipantConnection connection = RTCUtilities.participantConnections.get(intermediate_id);

        if (connection != null) {
            sendMessage(connection);
        }
    }

    private void sendMessage(ParticipantConnection connection) {
        Peer peer = connection.getPeer();
        if (peer != null) {
            DataChannel channel = peer.getDataChannel();
            if (channel != null) {
                MyJSONCommand myJSONCommand = new MyJSONCommand(0, commandType, message, userId, "");
                String commandText = myJSONCommand.toString();
                // getBytes uses the platform default charset, and the false flag marks the buffer
                // as text, not binary.
                ByteBuffer buf = ByteBuffer.wrap(commandText.getBytes());
                DataChannel.Buffer buffer = new DataChannel.Buffer(buf, false);
                channel.send(buffer);
            }
        }
    }
}
