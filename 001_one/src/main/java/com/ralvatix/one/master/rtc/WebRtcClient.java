package com.ralvatix.one.master.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.MasterSApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

import java.nio.charset.Charset;
import java.util.ArrayList;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The remote class's signalling client: it reaches the signalling server through the app's
 * socket.io connection, joins the current session, passes the peers' SDP and ICE messages
 * ({to, type, payload}, received as {from, name, type, payload}) and holds this device's own
 * media stream. A remote teacher's "micControl" message ({grant}) gives or takes back the
 * microphone.
 */
public class WebRtcClient {

	public interface RTCListener {
		void onCallReady(String callId);

		void onStatusChanged(String newStatus);

		void onLocalStream(MediaStream localStream);

		void onAddRemoteStream(MediaStream remoteStream, String peerId);

		void onRemoveRemoteStream(MediaStream remoteStream, int endPoint);

		void updateChatBox(String message, String senderName);
	}

	/** Messages that come over the peers' data channels are shown in the chat box. */
	public class MyDataChannelObserver implements DataChannel.Observer {
		private final String sender;

		public MyDataChannelObserver(String sender) {
			this.sender = sender;
		}

		@Override
		public void onBufferedAmountChange(long previousAmount) {
		}

		@Override
		public void onStateChange() {
		}

		@Override
		public void onMessage(DataChannel.Buffer buffer) {
			byte[] bytes = new byte[buffer.data.remaining()];
			buffer.data.get(bytes);
			listener.updateChatBox(new String(bytes, Charset.forName("UTF-8")), sender);
		}
	}

	private static WebRtcClient instance;

	private final RTCListener listener;
	private final Socket socket;
	private final PeerConnectionFactory factory = new PeerConnectionFactory();
	private final MediaStream localStream;
	private final MediaConstraints constraints = new MediaConstraints();
	private final Emitter.Listener onMessageListener;
	private final Emitter.Listener onIdListener;

	private WebRtcClient(Context context, PeerConnectionParameters params, RTCListener listener) {
		this.listener = listener;
		this.socket = ((MasterSApplication) context.getApplicationContext()).getSocket();
		this.localStream = factory.createLocalMediaStream("ARDAMS");
		AudioSource audioSource = factory.createAudioSource(new MediaConstraints());
		AudioTrack audioTrack = factory.createAudioTrack("ARDAMSa0", audioSource);
		localStream.addTrack(audioTrack);
		final Handler main = new Handler(Looper.getMainLooper());
		this.onIdListener = args -> listener.onCallReady(String.valueOf(args[0]));
		this.onMessageListener = args -> main.post(() -> onMessage((JSONObject) args[0]));
		socket.on("message", onMessageListener);
		socket.connect();
		connectToNewSession();
	}

	/** A peer's message: its connection is made on its first message, as the participant it names. */
	private void onMessage(JSONObject message) {
		try {
			String name = message.getString("name"), type = message.getString("type");
			JSONObject payload = message.optJSONObject("payload");
			ParticipantConnection connection = RTCUtilities.participantConnections.get(name);
			if (connection == null) {
				connection = new ParticipantConnection(message.getString("from"), name, name, String.valueOf(HomeScreen.sessionID),
						new ArrayList<PeerConnection.IceServer>(), constraints, factory, listener, RTCUtilities.PARTICIPANT_TYPE_TEACHER,
						new MyDataChannelObserver(name), 0);
				RTCUtilities.participantConnections.put(name, connection);
				if (RTCUtilities.convenorId.equals("0"))
					RTCUtilities.convenorId = RTCUtilities.initialConvenorId = name;
				connection.getPeer().getPc().addStream(localStream);
			}
			Peer peer = connection.getPeer();
			if (type.equals("offer") || type.equals("answer")) {
				peer.getPc().setRemoteDescription(peer, new SessionDescription(
						type.equals("offer") ? SessionDescription.Type.OFFER : SessionDescription.Type.ANSWER, payload.getString("sdp")));
				if (type.equals("offer"))
					peer.getPc().createAnswer(peer, constraints);
			} else if (type.equals("candidate")) {
				peer.getPc().addIceCandidate(new IceCandidate(payload.getString("id"), payload.getInt("label"), payload.getString("candidate")));
			} else if (type.equals("init")) {
				peer.getPc().createOffer(peer, constraints);
			} else if (type.equals("micControl")) {
				boolean grant = payload.getBoolean("grant");
				HomeScreen.mTaskHandler.sendEmptyMessage(grant ? 220 : 221);
				if (RtcService.mRTCActivityTaskHandler != null)
					RtcService.mRTCActivityTaskHandler.sendEmptyMessage(grant ? RtcService.RTCActivityTaskHandler.GIVE_MIC_CONTROLL : RtcService.RTCActivityTaskHandler.TAKE_BACK_MIC_CONTROLL);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static WebRtcClient getInstance() {
		return instance;
	}

	public static synchronized WebRtcClient getInstance(Context context, PeerConnectionParameters params,
			RTCListener listener) {
		if (instance == null)
			instance = new WebRtcClient(context, params, listener);
		return instance;
	}

	public void sendMessage(String to, String type, JSONObject payload) throws JSONException {
		JSONObject message = new JSONObject();
		message.put("to", to);
		message.put("type", type);
		message.put("payload", payload);
		socket.emit("message", message);
	}

	public void sendLeaveMessageToAll(int type) {
		socket.emit("leave", HomeScreen.portalUid, type);
	}

	public void connectToNewSession() {
		socket.emit("readyToStream", HomeScreen.portalUid, HomeScreen.sessionID);
	}

	public void disconnectFromSS() {
		socket.off("message", onMessageListener);
		socket.off("id", onIdListener);
		socket.disconnect();
		factory.dispose();
		instance = null;
	}

	/** The student's stream carries the microphone only: there is no video source to stop or restart. */
	public void stopVideoSource() {
	}

	public void restartVideoSource() {
	}

	/** Mutes or unmutes this device's microphone in the call. */
	public void setMute(boolean mute) {
		for (org.webrtc.AudioTrack track : localStream.audioTracks)
			track.setEnabled(!mute);
	}

	public void addLocalMediaStreamToGLSurface() {
		listener.onLocalStream(localStream);
	}

	/** Connects to the signalling server under a name; it answers with this device's call id. */
	public void start(String name) {
		socket.on("id", onIdListener);
		socket.connect();
		socket.emit("readyToStream", name, HomeScreen.sessionID);
	}
}
