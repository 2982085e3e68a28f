// Stand-in for Google Drive's Play services API (not served here; this device has no Play services
// and no Google account, so no client ever connects and no Drive file is reached).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class DriveApi {

	public interface DriveContentsResult extends Result {
		DriveContents getDriveContents();
	}

	public OpenFileActivityBuilder newOpenFileActivityBuilder() {
		return new OpenFileActivityBuilder();
	}

	static DriveContentsResult notConnected() {
		return new DriveContentsResult() {
			@Override
			public Status getStatus() {
				return new Status(4, "not connected");
			}

			@Override
			public DriveContents getDriveContents() {
				return null;
			}
		};
	}
}
