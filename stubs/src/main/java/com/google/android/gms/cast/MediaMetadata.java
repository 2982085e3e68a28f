// Stand-in for Google Cast's Play services API (not served here). The title and details of the media the
// Chromecast's player is given.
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
