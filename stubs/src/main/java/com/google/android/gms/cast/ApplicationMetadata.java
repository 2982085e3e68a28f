// Stand-in for Google Cast's Play services API (not served here). The metadata of the receiver app the
// Cast stand-in launches on the Chromecast that CastRouteProvider offers.
package com.google.android.gms.cast;

public class ApplicationMetadata {

	private final String name;

	public ApplicationMetadata(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
