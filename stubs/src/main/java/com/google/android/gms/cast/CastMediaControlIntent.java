// Stand-in for Google Cast's Play services API (not served here). A Chromecast is a device:
// CastRouteProvider offers one on the classroom network; nothing is rendered or sent to it.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

	public static String categoryForCast(String applicationId) {
		if (applicationId == null)
			throw new IllegalArgumentException("applicationId cannot be null");
		return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId;
	}
}
