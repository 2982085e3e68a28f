// Stand-in for Google Cast's Play services API (not served here). A Chromecast is a device:
// this device finds none (no Play services, no cast route), so a client never connects.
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
