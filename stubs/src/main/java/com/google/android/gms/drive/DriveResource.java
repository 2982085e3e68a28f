// Stand-in for Google Drive's Play services API (not served here; this device has no Play services
// and no Google account, so no client ever connects and no Drive file is reached).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class DriveResource {

	public interface MetadataResult extends Result {
		Metadata getMetadata();
	}

	public PendingResult<MetadataResult> getMetadata(GoogleApiClient client) {
		return new PendingResult<MetadataResult>(new MetadataResult() {
			@Override
			public Status getStatus() {
				return new Status(4, "not connected");
			}

			@Override
			public Metadata getMetadata() {
				return null;
			}
		});
	}
}
