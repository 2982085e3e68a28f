// Stand-in for Google Play services' common API (not served here; this device has no Play services).
package com.google.android.gms.common.api;

public final class Api<O> {

	private final String name;

	public Api(String name) {
		this.name = name;
	}
}
