// Stand-in for Google Cast's Play services API (not served here). A Chromecast is a device:
// CastRouteProvider offers one on the classroom network; nothing is rendered or sent to it.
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
