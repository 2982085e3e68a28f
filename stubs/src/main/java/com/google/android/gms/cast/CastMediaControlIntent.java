// Stand-in for Google Cast's Play services API (not served here). The media route category a Cast app
// discovers for; the route that CastRouteProvider offers answers it.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

	public static String categoryForCast(String applicationId) {
		if (applicationId == null)
			throw new IllegalArgumentException("applicationId cannot be null");
		return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId;
	}
}
