// Stand-in for Google Cast's Play services API (not served here). A Chromecast, carried in the extras of
// the media route that CastRouteProvider offers.
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {

	public static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

	private final String friendlyName;

	public CastDevice(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	/** The cast device a media route carries, or null for a route that is not a cast device. */
	public static CastDevice getFromBundle(Bundle extras) {
		if (extras == null || extras.getString(EXTRA_CAST_DEVICE) == null)
			return null;
		return new CastDevice(extras.getString(EXTRA_CAST_DEVICE));
	}
}
