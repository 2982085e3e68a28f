/*
 * Holds what is known about one remote participant: identity, session, participant type and either
 * a local address or a WebRTC Peer. Three constructors cover these cases. Two record a participant
 * reached by IP, one of them also with Zoom details, and leave peer null. The third builds the
 * Peer at once from the supplied factory, ICE servers and observers. isLocallyConnected and
 * isRemotelyConnected report which case applies by testing ip and peer for null. disposePeer hands
 * teardown to the Peer after flagging it as manual, so its ICE callbacks do not reconnect.
 */
package com.ralvatix.one.master.rtc;

import java.util.List;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

public class ParticipantConnection {
    Peer peer = null;
    String ip = null;
    String socketId = null;
    String userId = null;
    boolean initiator = false;
    String name = null;
    String sessionId = null;
    int participantType = -1;
    int staffOrStudentId = -1;

    /**
     * Reports the flag set by the eight-argument constructor or setConnectedByZoom; it defaults to
     * false.
     */
    public boolean isConnectedByZoom() {
        return isConnectedByZoom;
    }

    public void setConnectedByZoom(boolean connectedByZoom) {
        isConnectedByZoom = connectedByZoom;
    }

    boolean isConnectedByZoom = false;
    long zoomUserId = 0;

    public long getZoomUserId() {
        return zoomUserId;
    }

    public void setZoomUserId(long zoomUserId) {
        this.zoomUserId = zoomUserId;
    }

    /**
     * Participant reached over the local network: ip is set and peer stays null, so
     * isLocallyConnected is true and isRemotelyConnected is false.
     */
    public ParticipantConnection(String ip, String userId, String name, String sessionId, int participantType,int staffOrStudentId) {
        this.ip = ip;
        this.userId = userId;
        this.name = name;
        this.sessionId = sessionId;
        this.participantType = participantType;
        this.staffOrStudentId = staffOrStudentId;
    }

    public ParticipantConnection(String ip, String userId, String name, String sessionId, int participantType,int staffOrStudentId, boolean isConnectedByZoom, long zoomUserId) {
        this.ip = ip;
        this.userId = userId;
        this.name = name;
        this.sessionId = sessionId;
        this.participantType = participantType;
        this.staffOrStudentId = staffOrStudentId;
        this.isConnectedByZoom = isConnectedByZoom;
        this.zoomUserId = zoomUserId;
    }

    public int getStaffOrStudentId() {
        return staffOrStudentId;
    }

    public void setStaffOrStudentId(int staffOrStudentId) {
        this.staffOrStudentId = staffOrStudentId;
    }

    /**
     * Creates the Peer here, which immediately creates its PeerConnection from mFactory, so
     * isRemotelyConnected is true from construction while ip stays null.
     */
    public ParticipantConnection(String socketId, String userId, String name, String sessionId, List<PeerConnection.IceServer> iceServers, MediaConstraints pcConstraints, PeerConnectionFactory mFactory, WebRtcClient.RTCListener mListener, int participantType, WebRtcClient.MyDataChannelObserver dcObserver, int staffOrStudentId) {
        this.socketId = socketId;
        this.userId = userId;
        this.name = name;
        this.sessionId = sessionId;
        this.participantType = participantType;
        this.staffOrStudentId = staffOrStudentId;
        peer = new Peer(iceServers, pcConstraints, socketId, userId, mFactory, mListener, dcObserver);
    }

    public int getParticipantType() {
        return participantType;
    }

    public void setParticipantType(int participantType) {
        this.participantType = participantType;
    }

    /**
     * True whenever an IP was given, even if a Peer was also attached later via setPeer.
     */
    public boolean isLocallyConnected() {
        return (ip != null);
    }

    public boolean isRemotelyConnected() {
        return (peer != null);
    }

    public Peer getPeer() {
        return peer;
    }

    public void setPeer(Peer peer) {
        this.peer = peer;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSocketId() {
        return socketId;
    }

    public void setSocketId(String socketId) {
        this.socketId = socketId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isInitiator() {
        return initiator;
    }

    public void setInitiator(boolean initiator) {
        this.initiator = initiator;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Requires a non-null peer; it opens both "channel1" and "channel2" on the peer's connection.
     */
    public void createDataChannel() {
        peer.createDC();
    }

    /**
     * Marking the peer as manually disconnected first stops its DISCONNECTED and FAILED handlers
     * from removing the participant and sending a reconnect "init". A null peer makes this a
     * no-op.
     */
    public void disposePeer() {
        if (peer != null) {
            peer.setDisconnectedManually(true);
            peer.disposePeerConnection();
        }
    }

}
