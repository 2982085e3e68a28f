// Stand-in for WebRTC's Java API (org.webrtc is not served here and its native code can't run
// here): peer connections, streams and renderers as plain objects, with no media flowing.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack {

	private final List<VideoRenderer> renderers = new ArrayList<VideoRenderer>();
	private boolean enabled = true;

	public void addRenderer(VideoRenderer renderer) {
		renderers.add(renderer);
	}

	public void removeRenderer(VideoRenderer renderer) {
		renderers.remove(renderer);
	}

	public boolean setEnabled(boolean enable) {
		enabled = enable;
		return true;
	}

	public void dispose() {
		renderers.clear();
	}
}
