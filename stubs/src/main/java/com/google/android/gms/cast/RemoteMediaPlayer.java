// Stand-in for Google Cast's Play services API (not served here). A Chromecast is a device:
// CastRouteProvider offers one on the classroom network; nothing is rendered or sent to it.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {

	public static final int STATUS_REPLACED = 2103;

	public interface OnStatusUpdatedListener {
		void onStatusUpdated();
	}

	public interface MediaChannelResult extends Result {
	}

	private OnStatusUpdatedListener statusListener;
	private MediaStatus mediaStatus;

	public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
		statusListener = listener;
	}

	public MediaStatus getMediaStatus() {
		return mediaStatus;
	}

	public String getNamespace() {
		return "urn:x-cast:com.google.cast.media";
	}

	public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay) {
		return command(client, autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_IDLE);
	}

	public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
		return command(client, MediaStatus.PLAYER_STATE_PLAYING);
	}

	public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
		return command(client, MediaStatus.PLAYER_STATE_IDLE);
	}

	public PendingResult<MediaChannelResult> stop(GoogleApiClient client) {
		return command(client, MediaStatus.PLAYER_STATE_IDLE);
	}

	private PendingResult<MediaChannelResult> command(GoogleApiClient client, int state) {
		final Status status = client.isConnected() ? new Status(0, null) : new Status(7, "not connected");
		if (status.isSuccess()) {
			mediaStatus = new MediaStatus(state);
			if (statusListener != null)
				statusListener.onStatusUpdated();
		}
		return new PendingResult<MediaChannelResult>(new MediaChannelResult() {
			@Override
			public Status getStatus() {
				return status;
			}
		});
	}

	@Override
	public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
	}
}
