// Stand-in for Google Cast's Play services API (not served here). A Chromecast is a device:
// CastRouteProvider offers one on the classroom network; nothing is rendered or sent to it.
package com.google.android.gms.cast;

public class MediaStatus {

	public static final int PLAYER_STATE_IDLE = 1;
	public static final int PLAYER_STATE_PLAYING = 2;

	private final int playerState;

	public MediaStatus(int playerState) {
		this.playerState = playerState;
	}

	public int getPlayerState() {
		return playerState;
	}
}
