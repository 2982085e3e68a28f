package com.ralvatix.one.master.rtc;

/**
 * The settings of a WebRTC call.
 */
public class PeerConnectionParameters {

	public final boolean videoCallEnabled;
	public final boolean loopback;
	public final int videoWidth;
	public final int videoHeight;
	public final int videoFps;
	public final int videoStartBitrate;
	public final String videoCodec;
	public final boolean videoCodecHwAcceleration;
	public final int audioStartBitrate;
	public final String audioCodec;
	public final boolean cpuOveruseDetection;

	public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, int videoWidth, int videoHeight,
			int videoFps, int videoStartBitrate, String videoCodec, boolean videoCodecHwAcceleration,
			int audioStartBitrate, String audioCodec, boolean cpuOveruseDetection) {
		this.videoCallEnabled = videoCallEnabled;
		this.loopback = loopback;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		this.videoFps = videoFps;
		this.videoStartBitrate = videoStartBitrate;
		this.videoCodec = videoCodec;
		this.videoCodecHwAcceleration = videoCodecHwAcceleration;
		this.audioStartBitrate = audioStartBitrate;
		this.audioCodec = audioCodec;
		this.cpuOveruseDetection = cpuOveruseDetection;
	}
}
