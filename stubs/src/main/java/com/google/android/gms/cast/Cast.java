// Stand-in for Google Cast's Play services API (not served here). Launches the receiver app on the
// Chromecast that CastRouteProvider offers, and keeps its volume and message callbacks.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public final class Cast {

	public static final Api<CastOptions> API = new Api<CastOptions>("Cast.API");
	public static final CastApi CastApi = new CastApi();

	public interface MessageReceivedCallback {
		void onMessageReceived(CastDevice castDevice, String namespace, String message);
	}

	public interface ApplicationConnectionResult extends Result {
		ApplicationMetadata getApplicationMetadata();
	}

	public static class Listener {
		public void onApplicationDisconnected(int statusCode) {
		}
	}

	public static final class CastOptions {
		public final CastDevice castDevice;
		final Listener listener;

		CastOptions(CastDevice castDevice, Listener listener) {
			this.castDevice = castDevice;
			this.listener = listener;
		}

		public static Builder builder(CastDevice castDevice, Listener listener) {
			return new Builder(castDevice, listener);
		}

		public static final class Builder {
			private final CastDevice castDevice;
			private final Listener listener;

			Builder(CastDevice castDevice, Listener listener) {
				this.castDevice = castDevice;
				this.listener = listener;
			}

			public CastOptions build() {
				return new CastOptions(castDevice, listener);
			}
		}
	}

	/** The receiver application on the cast device: out of reach while the client is not connected. */
	public static class CastApi {
		private double volume = 0.5;

		public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client,
				final String applicationId, LaunchOptions options) {
			final boolean connected = client.isConnected();
			return new PendingResult<ApplicationConnectionResult>(new ApplicationConnectionResult() {
				@Override
				public Status getStatus() {
					return connected ? new Status(0, null) : new Status(7, "not connected");
				}

				@Override
				public ApplicationMetadata getApplicationMetadata() {
					return connected ? new ApplicationMetadata(applicationId) : null;
				}
			});
		}

		public void stopApplication(GoogleApiClient client) {
		}

		public double getVolume(GoogleApiClient client) {
			return volume;
		}

		public void setVolume(GoogleApiClient client, double volume) throws IOException {
			if (!client.isConnected())
				throw new IOException("not connected");
			this.volume = volume;
		}

		public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace,
				MessageReceivedCallback callbacks) throws IOException {
			if (!client.isConnected())
				throw new IOException("not connected");
		}

		public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
			if (!client.isConnected())
				throw new IOException("not connected");
		}
	}
}
