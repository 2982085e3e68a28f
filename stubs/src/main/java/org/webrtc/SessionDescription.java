// Stand-in for WebRTC's Java API (org.webrtc is not served here and its native code can't run
// here): peer connections, streams and renderers as plain objects, with no media flowing.
package org.webrtc;

import java.util.Locale;

public class SessionDescription {

	public enum Type {
		OFFER, PRANSWER, ANSWER;

		public String canonicalForm() {
			return name().toLowerCase(Locale.US);
		}

	}

	public final Type type;
	public final String description;

	public SessionDescription(Type type, String description) {
		this.type = type;
		this.description = description;
	}
}
