// Stand-in for Google Drive's Play services API (not served here; this device has no Play services
// and no Google account, so no client ever connects and no Drive file is reached).
package com.google.android.gms.drive;

import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

public class OpenFileActivityBuilder {

	public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

	public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
		return this;
	}

	public IntentSender build(GoogleApiClient client) {
		if (!client.isConnected())
			throw new IllegalStateException("Client must be connected");
		return null;
	}
}
