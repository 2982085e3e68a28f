// Stand-in for Google Cast's Play services API (not served here). The state of the Chromecast's player
// (playing or idle), as RemoteMediaPlayer reports it.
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
