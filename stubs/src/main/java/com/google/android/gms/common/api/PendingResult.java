// Stand-in for Google Play services' common API (not served here; this device has no Play services).
package com.google.android.gms.common.api;

/** A result that is already known: the callback gets it at once. */
public class PendingResult<R extends Result> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
