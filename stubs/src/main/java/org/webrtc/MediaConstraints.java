// Stand-in for WebRTC's Java API (org.webrtc is not served here and its native code can't run
// here): peer connections, streams and renderers as plain objects, with no media flowing.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {

	public static class KeyValuePair {
		public final String key;
		public final String value;

		public KeyValuePair(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	public final List<KeyValuePair> mandatory = new ArrayList<KeyValuePair>();
	public final List<KeyValuePair> optional = new ArrayList<KeyValuePair>();
}
