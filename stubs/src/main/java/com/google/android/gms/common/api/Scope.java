// Stand-in for Google Play services' common API (not served here; this device has no Play services).
package com.google.android.gms.common.api;

public final class Scope {

	private final String scopeUri;

	public Scope(String scopeUri) {
		this.scopeUri = scopeUri;
	}
}
