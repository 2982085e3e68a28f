// Stand-in for Google Cast's Play services API (not served here). A Chromecast is a device:
// this device finds none (no Play services, no cast route), so a client never connects.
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
