// Stand-in for WebRTC's Java API (org.webrtc is not served here and its native code can't run
// here): peer connections, streams and renderers as plain objects, with no media flowing.
package org.webrtc;

/** The microphone's source: no sound is captured here. */
public class AudioSource {
}
