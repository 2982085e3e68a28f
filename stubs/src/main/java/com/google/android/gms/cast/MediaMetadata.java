// Stand-in for Google Cast's Play services API (not served here). A Chromecast is a device:
// CastRouteProvider offers one on the classroom network; nothing is rendered or sent to it.
package com.google.android.gms.cast;

import android.os.Bundle;

public class MediaMetadata {

	public static final int MEDIA_TYPE_MOVIE = 1;
	public static final int MEDIA_TYPE_PHOTO = 4;
	public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";

	private final int mediaType;
	private final Bundle values = new Bundle();

	public MediaMetadata(int mediaType) {
		this.mediaType = mediaType;
	}

	public void putString(String key, String value) {
		values.putString(key, value);
	}
}
