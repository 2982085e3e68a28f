// Stand-in for WebRTC's Java API (org.webrtc is not served here and its native code can't run
// here): peer connections, streams and renderers as plain objects, with no media flowing.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * A peer connection that negotiates as text: it answers an offer with the same media lines, gives
 * one host candidate once its local description is set, connects once both descriptions and a
 * remote candidate are there, and adds the remote side's stream (tracks without frames). No
 * network is touched.
 */
public class PeerConnection {

	public enum IceConnectionState {
		NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
	}

	public enum IceGatheringState {
		NEW, GATHERING, COMPLETE
	}

	public enum SignalingState {
		STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
	}

	public static class IceServer {
		public final String uri;
		public final String username;
		public final String password;

		public IceServer(String uri, String username, String password) {
			this.uri = uri;
			this.username = username;
			this.password = password;
		}
	}

	public interface Observer {
		void onSignalingChange(SignalingState newState);

		void onIceConnectionChange(IceConnectionState newState);

		void onIceConnectionReceivingChange(boolean receiving);

		void onIceGatheringChange(IceGatheringState newState);

		void onIceCandidate(IceCandidate candidate);

		void onAddStream(MediaStream stream);

		void onRemoveStream(MediaStream stream);

		void onDataChannel(DataChannel dataChannel);

		void onRenegotiationNeeded();
	}

	private final Observer observer;
	private final List<DataChannel> channels = new ArrayList<DataChannel>();
	private SessionDescription localDescription;
	private SessionDescription remoteDescription;
	private boolean remoteCandidate;

	PeerConnection(Observer observer) {
		this.observer = observer;
	}

	public DataChannel createDataChannel(String label, DataChannel.Init init) {
		DataChannel channel = new DataChannel(label);
		channels.add(channel);
		return channel;
	}

	public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
		sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER,
				"v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\n"));
	}

	/** The answer takes the offer's session with this side's origin. */
	public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
		if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
			sdpObserver.onCreateFailure("no remote offer");
			return;
		}
		sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
				remoteDescription.description.replaceFirst("o=[^\r\n]*", "o=- 2 1 IN IP4 127.0.0.1")));
	}

	public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
		localDescription = sdp;
		sdpObserver.onSetSuccess();
		observer.onIceGatheringChange(IceGatheringState.GATHERING);
		observer.onIceCandidate(new IceCandidate("audio", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
		observer.onIceGatheringChange(IceGatheringState.COMPLETE);
		connectWhenReady();
	}

	public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
		if (!sdp.description.startsWith("v=0")) {
			sdpObserver.onSetFailure("not a session description");
			return;
		}
		remoteDescription = sdp;
		sdpObserver.onSetSuccess();
		MediaStream stream = new MediaStream("remote");
		if (sdp.description.contains("m=audio"))
			stream.audioTracks.add(new AudioTrack());
		if (sdp.description.contains("m=video"))
			stream.videoTracks.add(new VideoTrack());
		observer.onAddStream(stream);
		connectWhenReady();
	}

	public boolean addIceCandidate(IceCandidate candidate) {
		remoteCandidate = candidate.sdp.startsWith("candidate:");
		connectWhenReady();
		return remoteCandidate;
	}

	public boolean addStream(MediaStream stream) {
		return true;
	}

	private void connectWhenReady() {
		if (localDescription != null && remoteDescription != null && remoteCandidate) {
			observer.onIceConnectionChange(IceConnectionState.CHECKING);
			observer.onIceConnectionChange(IceConnectionState.CONNECTED);
		}
	}

	public void close() {
		for (DataChannel channel : channels)
			channel.close();
		observer.onIceConnectionChange(IceConnectionState.CLOSED);
	}

}
