// Stand-in for Google Cast's Play services API (not served here). The options for launching the receiver
// app on the Chromecast that CastRouteProvider offers.
package com.google.android.gms.cast;

public class LaunchOptions {

	private boolean relaunchIfRunning;

	public static final class Builder {
		private final LaunchOptions options = new LaunchOptions();

		public Builder setRelaunchIfRunning(boolean relaunchIfRunning) {
			options.relaunchIfRunning = relaunchIfRunning;
			return this;
		}

		public LaunchOptions build() {
			return options;
		}
	}
}
