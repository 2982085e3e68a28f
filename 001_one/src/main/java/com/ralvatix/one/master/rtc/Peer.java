/*
 * Wraps one WebRTC PeerConnection and acts as its own SDP and connection observer. Local offers or
 * answers are sent over WebRtcClient's signalling before they are applied, and gathered ICE
 * candidates are forwarded the same way. SDP apply results are posted to HomeScreen.mTaskHandler
 * as message 201. Remote streams go to the RTCListener. Incoming data channels are split by label
 * into two slots that share one observer. ICE state changes update RTCUtilities: a connected peer
 * gets a direct route, and a dropped or failed peer is removed, torn down and re-initiated, unless
 * it was disconnected manually.
 */
package com.ralvatix.one.master.rtc;

import android.os.Message;
import android.util.Log;

import com.ralvatix.one.master.student.HomeScreen;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

//A class for managing peer connection to a single Peer
public class Peer implements SdpObserver, PeerConnection.Observer {

    private PeerConnection pc;
    DataChannel dataChannel = null;
    DataChannel dataChannel2 = null;
    String socketId = null;
    String userId = null;
    WebRtcClient.MyDataChannelObserver dcObserver;
    WebRtcClient.RTCListener listener;
    /**
     * Starts as CHECKING and afterwards holds only the most recent CHECKING or DISCONNECTED state,
     * which decides whether a later FAILED is acted on.
     */
    PeerConnection.IceConnectionState iceState = PeerConnection.IceConnectionState.CHECKING;

    public boolean isDisconnectedManually() {
        return isDisconnectedManually;
    }

    public void setDisconnectedManually(boolean disconnectedManually) {
        isDisconnectedManually = disconnectedManually;
    }

    boolean isDisconnectedManually = false;

    public PeerConnection getPc() {
        return pc;
    }

    public void setPc(PeerConnection pc) {
        this.pc = pc;
    }

    public DataChannel getDataChannel() {
        return dataChannel;
    }

    public DataChannel getDataChannel2() {
        return dataChannel2;
    }


    public void setDataChannel(DataChannel dataChannel) {
        this.dataChannel = dataChannel;
    }

    /**
     * Passing this as the observer means every SDP and ICE callback for the connection arrives on
     * this object.
     */
    Peer(List<PeerConnection.IceServer> iceServers, MediaConstraints pcConstraints, String socketId, String userId, PeerConnectionFactory mFactory, WebRtcClient.RTCListener mListener, WebRtcClient.MyDataChannelObserver dcObserver) {
        pc = mFactory.createPeerConnection(iceServers, pcConstraints, this);
        listener = mListener;
        this.socketId = socketId;
        this.userId = userId;
        this.dcObserver = dcObserver;
    }

    /************** SdpObserver interface methods here -- start ********************/
    // Implement SdpObserver interface
    @Override
    public void onCreateSuccess(SessionDescription sdp) {

        try {

            JSONObject payload = new JSONObject();

            payload.put("type", sdp.type.canonicalForm());
            payload.put("sdp", sdp.description);

            // The description goes to the remote side before it is applied locally; the signalling
            // message type is the SDP type's canonical form, and the payload carries the same type
            // plus the SDP text.
            WebRtcClient.getInstance().sendMessage(socketId, sdp.type.canonicalForm(), payload);
            pc.setLocalDescription(Peer.this, sdp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSetSuccess() {
        // Both success and failure post what = 201 to HomeScreen's handler, differing only in the
        // text in obj.
        Message message = new Message();
        message.what = 201;
        message.obj = "SDP set successfully";
        HomeScreen.mTaskHandler.sendMessage(message);
    }

    @Override
    public void onCreateFailure(String s) {
    }

    @Override
    public void onSetFailure(String s) {
        Message message = new Message();
        message.what = 201;
        message.obj = "couldn't set SDP successfully";
        HomeScreen.mTaskHandler.sendMessage(message);
    }

    /************** SdpObserver interface methods here -- end ********************/

    /************** Peer Connection interface methods here -- start ********************/
    // Implement PeerConnection.Observer interface
    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {

    }

    /**
     * Each resource is nulled after closing, so a second call skips the channels and connection;
     * the video track for userId is released on every call.
     */
    public void disposePeerConnection() {
        if (dataChannel != null) {
            dataChannel.close();
            dataChannel = null;
        }
        if (dataChannel2 != null) {
            dataChannel2.close();
            dataChannel2 = null;
        }

        RtcService.disposeVideoTrack(userId);
        if (pc != null) {
            pc.close();
            pc = null;
        }
    }

    public void reconnect() {
        // Only the side with the larger id re-initiates, so two peers do not both send "init": for
        // portalUid 12 and userId "7", this side sends and the other side waits. userId must parse
        // as an int or parseInt throws.
        if (HomeScreen.portalUid > Integer.parseInt(userId)) {
            WebRtcClient webRtcClient = WebRtcClient.getInstance();
            if (webRtcClient != null) {
                try {
                    webRtcClient.sendMessage(socketId, "init", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {

    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        listener.onStatusChanged("ICE State:" + iceConnectionState.name());

        if (iceConnectionState == PeerConnection.IceConnectionState.CHECKING || iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
            // remember the last CHECKING/DISCONNECTED state for the FAILED check below
            iceState = iceConnectionState;
        }

        // A connected peer is routed to itself, with userId as both key and value in the routing
        // table.
        if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
            ParticipantConnection participantConnection = RTCUtilities.participantConnections.get(userId);
            RTCUtilities.routingTable.put(userId, userId);
            int participantType = participantConnection.participantType;
        } else if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {

            // Automatic disconnects drop the participant, free the connection and then try to
            // re-initiate; manual ones set via setDisconnectedManually are left alone.
            if (!isDisconnectedManually) {
                RTCUtilities.removeParticipantAutomatic(userId);
                disposePeerConnection();
                reconnect();
            }
        } else if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
            // FAILED is handled only if the last recorded state was CHECKING, for example CHECKING
            // then FAILED; after DISCONNECTED then FAILED the DISCONNECTED branch has already
            // cleaned up, so nothing is repeated.
            if (iceState == PeerConnection.IceConnectionState.CHECKING) {

                if (!isDisconnectedManually) {
                    // ICE connection failed while still checking: drop the participant and try again
                    RTCUtilities.removeParticipantAutomatic(userId);
                    disposePeerConnection();
                    reconnect();
                }
            }
        }
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        try {
            Log.d("IceCandidate", candidate.sdp);
            JSONObject payload = new JSONObject();

            // Candidates are sent as label (m-line index), id (mid) and candidate (SDP line) under
            // message type "candidate".
            payload.put("label", candidate.sdpMLineIndex);
            payload.put("id", candidate.sdpMid);
            payload.put("candidate", candidate.sdp);

            WebRtcClient.getInstance().sendMessage(socketId, "candidate", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        listener.onStatusChanged("MediaStream added");
        listener.onAddRemoteStream(mediaStream, userId);
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {

    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        listener.onStatusChanged(dataChannel.label() + " added");
        // Only the exact label "channel2" fills the second slot; any other label, including
        // "channel1", replaces the first.
        if (dataChannel.label().equals("channel2")) {
            this.dataChannel2 = dataChannel;
            this.dataChannel2.registerObserver(dcObserver);
        } else {
            this.dataChannel = dataChannel;
            this.dataChannel.registerObserver(dcObserver);
        }

    }

    @Override
    public void onRenegotiationNeeded() {

    }
    /************** Peer Connection interface methods here -- end ********************/

    public void createDC() {
        // channel2 is created with ordered set explicitly, while channel1 uses a default Init;
        // nothing is created if the connection was already disposed.
        DataChannel.Init init = new DataChannel.Init();
        init.ordered = true;

        if (pc != null) {
            dataChannel = pc.createDataChannel("channel1", new DataChannel.Init());
            dataChannel2 = pc.createDataChannel("channel2", init);
            dataChannel.registerObserver(dcObserver);
            dataChannel2.registerObserver(dcObserver);
        }
    }

    public void createDC2() {
        DataChannel.Init init = new DataChannel.Init();
        init.ordered = true;

        // Unlike createDC, there is no null check here, so pc must still exist.
        dataChannel2 = pc.createDataChannel("channel2", init);
        dataChannel2.registerObserver(dcObserver);
    }

    public void createDC1() {
        dataChannel = pc.createDataChannel("channel1", new DataChannel.Init());
        dataChannel.registerObserver(dcObserver);
    }
}
