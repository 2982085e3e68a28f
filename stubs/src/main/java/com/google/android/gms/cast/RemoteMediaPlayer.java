// Stand-in for Google Cast's Play services API (not served here). A Chromecast is a device:
// CastRouteProvider offers one on the classroom network; its receiver fetches the media it is given.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
		if (client.isConnected() && !fetch(mediaInfo.contentId))
			return result(new Status(2100, "the media could not be loaded"));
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
		Status status = client.isConnected() ? new Status(0, null) : new Status(7, "not connected");
		if (status.isSuccess()) {
			mediaStatus = new MediaStatus(state);
			if (statusListener != null)
				statusListener.onStatusUpdated();
		}
		return result(status);
	}

	/** The receiver on the Chromecast fetches the media from its URL; it loads only what it got whole. */
	private static boolean fetch(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream in = connection.getInputStream();
			long length = 0;
			byte[] buffer = new byte[8192];
			for (int count; (count = in.read(buffer)) != -1;)
				length += count;
			in.close();
			return connection.getResponseCode() == 200 && length == connection.getContentLengthLong();
		} catch (IOException e) {
			return false;
		}
	}

	private static PendingResult<MediaChannelResult> result(final Status status) {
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
