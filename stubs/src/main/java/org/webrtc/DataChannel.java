// Stand-in for WebRTC's Java API (org.webrtc is not served here and its native code can't run
// here): peer connections, streams and renderers as plain objects, with no media flowing.
package org.webrtc;

import java.nio.ByteBuffer;

/** A data channel that is never opened here: what is sent goes nowhere. */
public class DataChannel {

	public static class Init {
		public boolean ordered = true;
		public int maxRetransmitTimeMs = -1;
		public int maxRetransmits = -1;
		public String protocol = "";
		public boolean negotiated = false;
		public int id = -1;
	}

	public static class Buffer {
		public final ByteBuffer data;
		public final boolean binary;

		public Buffer(ByteBuffer data, boolean binary) {
			this.data = data;
			this.binary = binary;
		}
	}

	public interface Observer {
		void onBufferedAmountChange(long previousAmount);

		void onStateChange();

		void onMessage(Buffer buffer);
	}

	public enum State {
		CONNECTING, OPEN, CLOSING, CLOSED
	}

	private final String label;
	private Observer observer;
	private State state = State.CONNECTING;

	public DataChannel(String label) {
		this.label = label;
	}

	public String label() {
		return label;
	}

	public void registerObserver(Observer observer) {
		this.observer = observer;
	}

	public boolean send(Buffer buffer) {
		return state == State.OPEN;
	}

	public void close() {
		state = State.CLOSED;
		if (observer != null)
			observer.onStateChange();
	}
}
