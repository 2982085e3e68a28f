// Stand-in for Google Cast's Play services API (not served here). What the Chromecast's player is given to
// load: the URL of the media, its type and metadata.
package com.google.android.gms.cast;

public class MediaInfo {

	public static final int STREAM_TYPE_LIVE = 2;

	final String contentId;
	private String contentType;
	private int streamType;
	private MediaMetadata metadata;

	MediaInfo(String contentId) {
		this.contentId = contentId;
	}

	public static class Builder {
		private final MediaInfo info;

		public Builder(String contentId) {
			info = new MediaInfo(contentId);
		}

		public Builder setContentType(String contentType) {
			info.contentType = contentType;
			return this;
		}

		public Builder setStreamType(int streamType) {
			info.streamType = streamType;
			return this;
		}

		public Builder setMetadata(MediaMetadata metadata) {
			info.metadata = metadata;
			return this;
		}

		public MediaInfo build() {
			return info;
		}
	}
}
