// Stand-in for WebRTC's Java API (org.webrtc is not served here and its native code can't run
// here): peer connections, streams and renderers as plain objects, with no media flowing.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** A peer connection that holds its descriptions and channels; no network is touched. */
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

	PeerConnection(Observer observer) {
		this.observer = observer;
	}

	public DataChannel createDataChannel(String label, DataChannel.Init init) {
		DataChannel channel = new DataChannel(label);
		channels.add(channel);
		return channel;
	}

	public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
		localDescription = sdp;
		sdpObserver.onSetSuccess();
	}

	public void close() {
		for (DataChannel channel : channels)
			channel.close();
		observer.onIceConnectionChange(IceConnectionState.CLOSED);
	}

}
